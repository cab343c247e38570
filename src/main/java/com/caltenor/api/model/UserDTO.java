/*
 * Holds a user profile read from JSON: id, first and full name, gender, picture, role, username,
 * theme and locale. It serves as contact, message sender and the relative in a login answer.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDTO {

	/**
	 * Any other value read from JSON becomes other.
	 */
	public enum Gender {
		/**
		 * Lowercase constants match the JSON strings by name by default; a missing gender property
		 * leaves the field null, not other.
		 */
		male,
		female,
		@JsonEnumDefaultValue
		other
	}

	private Long id;
	private String firstName;
	private String fullName;
	private Gender gender;
	private String imageURL;
	/**
	 * Stored apart from imageURL; nothing here combines the two.
	 */
	private String imageTenantId;
	/**
	 * A plain String here, while RoleDTO carries a numeric id.
	 */
	private String role;
	private String username;
	private String theme;
	/**
	 * Nested object that is null when absent, so its codes must not be read without a check.
	 */
	private LocaleDTO locale;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageTenantId() {
		return imageTenantId;
	}

	public void setImageTenantId(String imageTenantId) {
		this.imageTenantId = imageTenantId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public LocaleDTO getLocale() {
		return locale;
	}

	public void setLocale(LocaleDTO locale) {
		this.locale = locale;
	}

}
