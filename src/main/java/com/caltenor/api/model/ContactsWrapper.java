/*
 * Holds the contact lists of one JSON answer, users in contacts and students in studentContacts,
 * kept apart and each null when its property is absent.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactsWrapper {

	private List<UserDTO> contacts;
	private List<StudentContactDTO> studentContacts;

	public List<UserDTO> getContacts() {
		return contacts;
	}

	public void setContacts(List<UserDTO> contacts) {
		this.contacts = contacts;
	}

	public List<StudentContactDTO> getStudentContacts() {
		return studentContacts;
	}

	public void setStudentContacts(List<StudentContactDTO> studentContacts) {
		this.studentContacts = studentContacts;
	}

}
