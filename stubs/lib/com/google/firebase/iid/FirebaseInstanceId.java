/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written for this app from its
 * callers; the real one needs Google Play services, which this device lacks. The token is minted on the
 * device (a random UUID) and kept in the app's SharedPreferences until deleteInstanceId() forgets it.
 * A newly minted token is handed to the app's messaging service (the service with the
 * com.google.firebase.MESSAGING_EVENT filter) as Firebase does: an intent with the action
 * com.google.firebase.messaging.NEW_TOKEN and the token in the extra "token", which
 * FirebaseMessagingService.handleIntent passes to onNewToken.
 * The Task is the real play-services-tasks one.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFS_NAME = "com.google.firebase.iid.standin";
	private static final String KEY_TOKEN = "token";
	private static FirebaseInstanceId sInstance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private FirebaseInstanceId(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(PREFS_NAME, 0);
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
		}
		return sInstance;
	}

	/** Answers the kept token, minting, keeping and announcing a new one when there is none. */
	public synchronized Task<InstanceIdResult> getInstanceId() {
		String stored = mPreferences.getString(KEY_TOKEN, null);
		if (stored == null) {
			stored = UUID.randomUUID().toString();
			mPreferences.edit().putString(KEY_TOKEN, stored).commit();
			ResolveInfo service = mContext.getPackageManager().resolveService(
					new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(mContext.getPackageName()), 0);
			if (service != null) {
				mContext.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
						.setClassName(mContext.getPackageName(), service.serviceInfo.name).putExtra("token", stored));
			}
		}
		final String token = stored;
		return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
			@Override
			public String getToken() {
				return token;
			}
		});
	}

	/** Forgets the token; the next getInstanceId() mints a new one. */
	public synchronized void deleteInstanceId() throws IOException {
		mPreferences.edit().remove(KEY_TOKEN).commit();
	}

	/** The current token, or null when none has been minted since the last delete. */
	public synchronized String getToken() {
		return mPreferences.getString(KEY_TOKEN, null);
	}
}
