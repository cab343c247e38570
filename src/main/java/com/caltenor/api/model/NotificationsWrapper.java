/*
 * Unwraps the notifications list from a JSON answer, keeping the JSON order; null when the
 * property is missing.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsWrapper {

	private List<NotificationDTO> notifications;

	public List<NotificationDTO> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<NotificationDTO> notifications) {
		this.notifications = notifications;
	}

}
