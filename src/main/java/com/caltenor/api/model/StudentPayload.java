/*
 * Carries a student login and a tenant id as a pair of strings, set together by the constructor
 * and replaceable through the setters.
 */
package com.caltenor.api.model;

public class StudentPayload {

	private String studentLogin;
	private String tenantId;
	
	public StudentPayload(String studentLogin, String tenantId) {
		super();
		this.studentLogin = studentLogin;
		this.tenantId = tenantId;
	}

	public String getStudentLogin() {
		return studentLogin;
	}

	public void setStudentLogin(String studentLogin) {
		this.studentLogin = studentLogin;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	
	
}
