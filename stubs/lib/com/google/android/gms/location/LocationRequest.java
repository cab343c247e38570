/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location), written for this
 * app from its callers: how often updates are wanted. The interval becomes the LocationManager's minimum
 * time; the fastest interval and the priority are kept only.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long mInterval = 3600000L;
	private long mFastestInterval = 600000L;
	private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}
}
