package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Calendar {

	@Id
	private Long id;
	private String name;
	private String hexColor;

	@Generated
	public Calendar(Long id, String name, String hexColor) {
		this.id = id;
		this.name = name;
		this.hexColor = hexColor;
	}

	@Generated
	public Calendar() {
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

	public String getHexColor() {
		return this.hexColor;
	}

	public void setHexColor(String hexColor) {
		this.hexColor = hexColor;
	}

}
