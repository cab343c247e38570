/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms.analytics), written for this
 * app from its callers: one instance per process that hands out trackers. Nothing is sent anywhere;
 * each tracker keeps the hits it gets.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
