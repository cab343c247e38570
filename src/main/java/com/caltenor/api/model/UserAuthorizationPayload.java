package com.caltenor.api.model;

import java.util.List;

/**
 * Body that asks which tenants authorize the user, sent as
 * {"login": "...", "roleId": n, "tenantIds": [...]}.
 */
public class UserAuthorizationPayload {

	private String login;
	private Long roleId;
	private List<String> tenantIds;

	public UserAuthorizationPayload(String login, Long roleId, List<String> tenantIds) {
		this.login = login;
		this.roleId = roleId;
		this.tenantIds = tenantIds;
	}

	public String getLogin() {
		return login;
	}

	public Long getRoleId() {
		return roleId;
	}

	public List<String> getTenantIds() {
		return tenantIds;
	}

}
