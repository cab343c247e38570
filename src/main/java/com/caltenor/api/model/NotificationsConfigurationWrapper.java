/*
 * Unwraps the list of per-type notification settings from a JSON answer, keeping the JSON order;
 * the list is null when the property is absent.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsConfigurationWrapper {

	private List<NotificationsConfigurationDTO> notificationTypeConfiguration;

	public List<NotificationsConfigurationDTO> getNotificationTypeConfiguration() {
		return notificationTypeConfiguration;
	}

	public void setNotificationTypeConfiguration(List<NotificationsConfigurationDTO> notificationTypeConfiguration) {
		this.notificationTypeConfiguration = notificationTypeConfiguration;
	}

}
