/*
 * Reads one notification type's setting from JSON: whether it is on and whether the user may
 * change it, both nullable.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsConfigurationDTO {

	/**
	 * A plain String, unlike NotificationDTO's enum, so any value the server sends is kept as is.
	 */
	private String type;
	private Boolean enabled;
	private Boolean configurable;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getConfigurable() {
		return configurable;
	}

	public void setConfigurable(Boolean configurable) {
		this.configurable = configurable;
	}

}
