/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location), written for
 * this app from its callers: hands out a FusedLocationProviderClient backed by Android's LocationManager,
 * since this device has no Google Play services.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient(context);
	}
}
