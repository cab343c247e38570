/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written for this app from its
 * callers; the real one needs Google Play services, which this device lacks. The token is minted on the
 * device (a random UUID) and kept in the app's SharedPreferences until deleteInstanceId() forgets it.
 * The Task is the real play-services-tasks one.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFS_NAME = "com.google.firebase.iid.standin";
	private static final String KEY_TOKEN = "token";
	private static FirebaseInstanceId sInstance;

	private final SharedPreferences mPreferences;

	private FirebaseInstanceId(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
					.getSharedPreferences(PREFS_NAME, 0));
		}
		return sInstance;
	}

	/** Answers the kept token, minting and keeping a new one when there is none. */
	public synchronized Task<InstanceIdResult> getInstanceId() {
		String stored = mPreferences.getString(KEY_TOKEN, null);
		if (stored == null) {
			stored = UUID.randomUUID().toString();
			mPreferences.edit().putString(KEY_TOKEN, stored).commit();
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
