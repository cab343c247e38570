/*
 * Holds the body sent when creating an arrival: the car's model, colour and plate, the relative's
 * login, a position and the students. Every value is set once in the constructor and only getters
 * follow.
 */
package com.caltenor.api.model;

import java.util.List;

/**
 * Body of a new arrival, sent as JSON with the getters' names.
 */
public class ArrivalPayload {

	private String model;
	private String color;
	private String plate;
	private String relativeLogin;
	/**
	 * Primitive doubles, so the body always carries both coordinates.
	 */
	private double latitude;
	private double longitude;
	private List<StudentPayload> students;

	public ArrivalPayload(String model, String color, String plate, String relativeLogin, double latitude, double longitude, List<StudentPayload> students) {
		this.model = model;
		this.color = color;
		this.plate = plate;
		this.relativeLogin = relativeLogin;
		this.latitude = latitude;
		this.longitude = longitude;
		// The students list is stored as given, so changes made to it before the body is sent show
		// up in the request.
		this.students = students;
	}

	public String getModel() {
		return model;
	}

	public String getColor() {
		return color;
	}

	public String getPlate() {
		return plate;
	}

	public String getRelativeLogin() {
		return relativeLogin;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public List<StudentPayload> getStudents() {
		return students;
	}

}
