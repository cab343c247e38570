/*
 * Stand-in for Google Play services' LocationResult (com.google.android.gms.location), written for this
 * app from its callers: the locations of one update, oldest first.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {

	private final List<Location> mLocations;

	LocationResult(List<Location> locations) {
		mLocations = locations;
	}

	public List<Location> getLocations() {
		return mLocations;
	}
}
