/*
 * Holds one tenant read from JSON: its id, its status and its feature configurations.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantDTO {

	/**
	 * Any other value read from JSON becomes DEFAULT.
	 */
	public enum Status {
		OK,
		EMAIL_VALIDATION_REQUIRED,
		ACCESS_CODE_REQUIRED,
		@JsonEnumDefaultValue
		DEFAULT
	}

	/**
	 * A String, unlike the Long ids of the other types here.
	 */
	private String tenantId;
	/**
	 * Null when the property is absent; DEFAULT only replaces a value that is present but unknown.
	 */
	private Status status;
	private List<ConfigurationDTO> configurations;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<ConfigurationDTO> getConfigurations() {
		return configurations;
	}

	public void setConfigurations(List<ConfigurationDTO> configurations) {
		this.configurations = configurations;
	}

}
