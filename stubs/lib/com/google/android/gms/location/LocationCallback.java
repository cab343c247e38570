/*
 * Stand-in for Google Play services' LocationCallback (com.google.android.gms.location), written for
 * this app from its callers: receives the locations of requested updates.
 */
package com.google.android.gms.location;

public class LocationCallback {

	public void onLocationResult(LocationResult result) {
	}
}
