package com.caltenor.api.model;

/**
 * Body that sends the relative's current position for an arrival, sent as
 * {"latitude": x, "longitude": y}.
 */
public class ArrivalLocationPayload {

	private double latitude;
	private double longitude;

	public ArrivalLocationPayload(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
