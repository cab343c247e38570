package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Attachment {

	@Id
	private Long id;
	private String name;
	private String fileType;
	private Long messageId;

	@Generated
	public Attachment(Long id, String name, String fileType, Long messageId) {
		this.id = id;
		this.name = name;
		this.fileType = fileType;
		this.messageId = messageId;
	}

	@Generated
	public Attachment() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileType() {
		return this.fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Long getMessageId() {
		return this.messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

}
