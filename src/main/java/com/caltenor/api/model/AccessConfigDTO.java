/*
 * Pairs a role with a list of tenants, read from JSON with unknown properties ignored.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessConfigDTO {

	private RoleDTO role;
	private List<TenantDTO> tenants;

	public RoleDTO getRole() {
		return role;
	}

	public void setRole(RoleDTO role) {
		this.role = role;
	}

	public List<TenantDTO> getTenants() {
		return tenants;
	}

	public void setTenants(List<TenantDTO> tenants) {
		this.tenants = tenants;
	}

}
