/*
 * Unwraps the messages list from a JSON answer; the list is null, not empty, when the answer lacks
 * it.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessagesWrapper {

	private List<MessageDTO> messages;

	public List<MessageDTO> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageDTO> messages) {
		this.messages = messages;
	}

}
