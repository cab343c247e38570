/*
 * Carries the answer to a login request: the token, a message, the relative's profile and the
 * lists of students and tenants tied to that login. Each field is null when the JSON omits it, and
 * unknown properties are skipped.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * error is set by the client to report a rejected login.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginDTO {

	private String token;
	private String message;
	private String error;
	private UserDTO relative;
	private List<StudentDTO> students;
	/**
	 * Each TenantDTO in this list carries its own status and configurations, read independently of
	 * the other fields here.
	 */
	private List<TenantDTO> tenants;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public UserDTO getRelative() {
		return relative;
	}

	public void setRelative(UserDTO relative) {
		this.relative = relative;
	}

	public List<StudentDTO> getStudents() {
		return students;
	}

	public void setStudents(List<StudentDTO> students) {
		this.students = students;
	}

	public List<TenantDTO> getTenants() {
		return tenants;
	}

	public void setTenants(List<TenantDTO> tenants) {
		this.tenants = tenants;
	}

}
