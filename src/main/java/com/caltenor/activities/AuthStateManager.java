package com.caltenor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.openid.appauth.AuthState;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the AppAuth state in the same preferences that LoginActivity, MainActivity and
 * AppAuthUtils read: "AuthStatePreference", key "AUTH_STATE".
 */
public class AuthStateManager {

	private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
	private static final String AUTH_STATE = "AUTH_STATE";

	private static AuthStateManager instance;

	private final SharedPreferences mPrefs;

	private AuthStateManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AuthStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new AuthStateManager(context);
		}
		return instance;
	}

	/**
	 * Adds the refreshed tokens to the stored state and writes it back. With no readable stored
	 * state a new one is started.
	 */
	public synchronized void updateAfterTokenResponse(TokenResponse response) {
		AuthState state = new AuthState();
		String stateJson = mPrefs.getString(AUTH_STATE, null);
		if (!TextUtils.isEmpty(stateJson)) {
			try {
				state = AuthState.jsonDeserialize(stateJson);
			} catch (JSONException e) {
				// unreadable state: keep the new one
			}
		}
		state.update(response, null);
		mPrefs.edit().putString(AUTH_STATE, state.jsonSerializeString()).apply();
	}
}
