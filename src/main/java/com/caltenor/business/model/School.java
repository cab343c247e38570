package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class School {

	@Id
	private Long id;
	private String name;
	private Long companyId;

	@Generated
	public School(Long id, String name, Long companyId) {
		this.id = id;
		this.name = name;
		this.companyId = companyId;
	}

	@Generated
	public School() {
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

	public Long getCompanyId() {
		return this.companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

}
