package com.caltenor.business.model;

import com.caltenor.business.dao.NotificationStateConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Notification {

	@Id
	private Long id;
	private String title;
	private Long date;
	private String text;
	private Long studentId;
	private String url;
	@Convert(converter = NotificationStateConverter.class, columnType = String.class)
	private Notification.NotificationType notificationType;
	private Boolean isRead;

	@Generated
	public Notification(Long id, String title, Long date, String text, Long studentId, String url, Notification.NotificationType notificationType, Boolean isRead) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.text = text;
		this.studentId = studentId;
		this.url = url;
		this.notificationType = notificationType;
		this.isRead = isRead;
	}

	@Generated
	public Notification() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getDate() {
		return this.date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Long getStudentId() {
		return this.studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Notification.NotificationType getNotificationType() {
		return this.notificationType;
	}

	public void setNotificationType(Notification.NotificationType notificationType) {
		this.notificationType = notificationType;
	}

	public Boolean getIsRead() {
		return this.isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * The stored value is the constant's name, the same string that toString() gives and that names
	 * the type's string resource.
	 */
	public enum NotificationType {
		ATTENDANCE, CALENDAR, TASK_ASSIGNATION, TASK_EVALUATION, NEW_MESSAGE, DEFAULT;

		public String getNotificationType() {
			return name();
		}
	}

}
