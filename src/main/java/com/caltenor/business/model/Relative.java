package com.caltenor.business.model;

import com.caltenor.business.dao.GenderConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Relative {

	@Id
	private Long id;
	private String name;
	private String fullName;
	@Convert(converter = GenderConverter.class, columnType = String.class)
	private Gender gender;
	private String imageUrl;
	private String imageTenantId;
	private String role;
	private String username;

	@Generated
	public Relative(Long id, String name, String fullName, Gender gender, String imageUrl, String imageTenantId, String role, String username) {
		this.id = id;
		this.name = name;
		this.fullName = fullName;
		this.gender = gender;
		this.imageUrl = imageUrl;
		this.imageTenantId = imageTenantId;
		this.role = role;
		this.username = username;
	}

	@Generated
	public Relative() {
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

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Gender getGender() {
		return this.gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageTenantId() {
		return this.imageTenantId;
	}

	public void setImageTenantId(String imageTenantId) {
		this.imageTenantId = imageTenantId;
	}

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
