/*
 * Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location),
 * written for this app from its callers. It hands on to Android's LocationManager: the last location is
 * the newest last known location of the enabled providers, and updates come from every enabled provider
 * but the passive one. As in Google Play services, requesting updates without a location permission
 * throws SecurityException, and a callback's updates are removed from any client.
 * The Tasks are the real play-services-tasks ones.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

	private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

	private final Context mContext;
	private final LocationManager mLocationManager;

	FusedLocationProviderClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Answers null when no enabled provider has a location yet. */
	@SuppressLint("MissingPermission")
	public Task<Location> getLastLocation() {
		Location last = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return Tasks.forResult(last);
	}

	/** A null looper delivers on the calling thread's looper. */
	@SuppressLint("MissingPermission")
	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
		}
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
			}
		};
		Looper target = looper != null ? looper : Looper.myLooper();
		for (String provider : mLocationManager.getProviders(true)) {
			// The passive provider repeats the other providers' locations.
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
			}
		}
		LISTENERS.put(callback, listener);
		return Tasks.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = LISTENERS.remove(callback);
		if (listener != null) {
			mLocationManager.removeUpdates(listener);
		}
		return Tasks.forResult(null);
	}
}
