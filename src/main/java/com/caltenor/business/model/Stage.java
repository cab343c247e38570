package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Stage {

	@Id
	private Long id;
	private String name;

	@Generated
	public Stage(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Generated
	public Stage() {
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

}
