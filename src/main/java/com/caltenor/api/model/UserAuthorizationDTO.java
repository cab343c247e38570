package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tenant's answer to the authorization request, with the school's coordinates. The public
 * field isEnabled binds the JSON property "isEnabled".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAuthorizationDTO {

	public boolean isEnabled;

	private String tenantId;
	private Double latitude;
	private Double longitude;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

}
