/*
 * Three fixed genders, each carrying a lowercase string id from getId.
 */
package com.caltenor.business.model;

public enum Gender {
	MALE("male"), FEMALE("female"), OTHER("other");

	private final String id;

	Gender(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
