package com.caltenor.business.facade;

/**
 * A message recipient offered by the contact suggestions. Role and studentName hold the joined
 * roles and student names of all the contact's links.
 */
public class ContactDTO {
	private String fullName;
	private String imageUrl;
	private String imageTenantId;
	private String username;
	private String role;
	private String studentName;

	public ContactDTO() {
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageTenantId() {
		return imageTenantId;
	}

	public void setImageTenantId(String imageTenantId) {
		this.imageTenantId = imageTenantId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
