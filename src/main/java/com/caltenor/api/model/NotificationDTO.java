/*
 * Holds one notification read from JSON: title, text, date, a target url, the id of the student it
 * concerns and a type from a fixed set. NotificationsWrapper carries a list of these.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDTO {

	/**
	 * toString() is the constant's name, which is also the name of its string resource. Any other
	 * value read from JSON becomes DEFAULT.
	 */
	public enum NotificationType {
		/**
		 * Because a constant's name doubles as its string resource name, adding a constant also
		 * needs a resource under that exact name.
		 */
		ATTENDANCE,
		TASK_ASSIGNATION,
		TASK_EVALUATION,
		CALENDAR,
		NEW_MESSAGE,
		@JsonEnumDefaultValue
		DEFAULT
	}

	private Long id;
	private String title;
	private Long date;
	private String text;
	/**
	 * Boxed, so null when the notification names no student.
	 */
	private Long studentId;
	private String url;
	/**
	 * Stays null when the property is missing entirely; the default constant applies only to a
	 * value that is present but unknown.
	 */
	private NotificationType notificationType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public NotificationType getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(NotificationType notificationType) {
		this.notificationType = notificationType;
	}

}
