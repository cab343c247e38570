/*
 * Holds one message read from JSON: sender, date, subject, two forms of the text, read state,
 * whether a reply is allowed and its attachments. MessagesWrapper carries a list of these.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDTO {

	/**
	 * Any other value read from JSON becomes unread; read.name() is the form value
	 * sent to mark a message read.
	 */
	public enum State {
		/**
		 * Lowercase names are matched against the JSON string by default, so renaming a constant
		 * changes which value it reads.
		 */
		read,
		@JsonEnumDefaultValue
		unread
	}

	private Long id;
	private Long date;
	private String subject;
	/**
	 * text and textFiltered are stored side by side; nothing here derives one from the other.
	 */
	private String text;
	private String textFiltered;
	private State state;
	private UserDTO sender;
	/**
	 * Boxed, so an absent value is null, neither true nor false; a caller must decide what null
	 * means before unboxing it.
	 */
	private Boolean replyEnabled;
	/**
	 * Named in the singular but holds a list of attachments; null when the property is absent.
	 */
	private List<AttachmentDTO> attachment;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextFiltered() {
		return textFiltered;
	}

	public void setTextFiltered(String textFiltered) {
		this.textFiltered = textFiltered;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public UserDTO getSender() {
		return sender;
	}

	public void setSender(UserDTO sender) {
		this.sender = sender;
	}

	public Boolean getReplyEnabled() {
		return replyEnabled;
	}

	public void setReplyEnabled(Boolean replyEnabled) {
		this.replyEnabled = replyEnabled;
	}

	public List<AttachmentDTO> getAttachment() {
		return attachment;
	}

	public void setAttachment(List<AttachmentDTO> attachment) {
		this.attachment = attachment;
	}

}
