/*
 * Refreshes an access token through AppAuth. It reads the refresh token from the AuthState JSON
 * kept in private shared preferences, fetches the issuer's discovery document, and sends a
 * refresh_token grant to the discovered token endpoint. createTokenRefreshRequest waits on a
 * one-count latch until the discovery callback has run, so the request is only built after the
 * fetch has finished. The discovered configuration is kept in a static field shared by all calls.
 * performTokenRequest always answers through the caller's ServiceCallback, passing back the HTTP
 * response it was given.
 */
package com.caltenor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.caltenor.R;
import com.caltenor.app.App;

import java.util.concurrent.CountDownLatch;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import okhttp3.Response;

import org.json.JSONException;

public class AppAuthUtils {

    static Integer LOGIN_REQUEST_CODE = 100;
    /**
     * MainActivity starts the end-session intent with this code. It also passes this code straight
     * to its own onActivityResult after a failed logout, and that method sends the user to login
     * on this code alone.
     */
    static Integer LOGOUT_REQUEST_CODE = 199;
    /**
     * Written only from a successful discovery callback and never cleared, so a later failed fetch
     * still leaves an earlier configuration here for the null check below.
     */
    private static AuthorizationServiceConfiguration serviceConfiguration;
    private static final int MAX_COUNTDOWN = 1;

    /**
     * Same preference file and key that MainActivity reads its AuthState from.
     */
    private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private static final String AUTH_STATE = "AUTH_STATE";
    private static final String REFRESH_GRANT_TYPE = "refresh_token";
    /**
     * Passed to the callback in place of a token when the exchange reports an error, so callers
     * can tell a failed refresh (this marker) from no request at all (null).
     */
    private static final String REFRESH_FAILED = "Error_Token_Refresh";


    /**
     * Returns null when no refresh token was stored, the stored state could not be parsed or no
     * configuration was ever fetched, but only after the discovery fetch below has completed, or
     * when the wait for it is interrupted.
     */
    private static TokenRequest createTokenRefreshRequest() {
        final CountDownLatch latch = new CountDownLatch(MAX_COUNTDOWN);
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String stateJson = prefs.getString(AUTH_STATE, null);
        AuthState authState;
        // Starts out empty, and stays empty when nothing is stored or the JSON cannot be parsed.
        // getRefreshToken can still put null here, hence both checks further down.
        String refreshToken = "";

        if (stateJson != null) {
            try {
                authState = AuthState.jsonDeserialize(stateJson);
                refreshToken = authState.getRefreshToken();
            } catch (JSONException jsonException) {
                // unreadable state leaves the refresh token empty
            }
        }
        // The configuration is fetched again on every call, even when one is already held in
        // serviceConfiguration.
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(App.getAppContext().getString(R.string.discovery_url)), new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(@Nullable AuthorizationServiceConfiguration config, @Nullable AuthorizationException ex) {
                if (config != null) {
                    serviceConfiguration = config;
                } else {
                    Log.w("TAG", "Failed to retrieve configuration");
                }
                // Released either way, so a failed fetch cannot block the caller.
                latch.countDown();
            }
        });

        try {
            // Waiting here makes sure the callback has either set serviceConfiguration or given up
            // before the builder reads it.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        String CLIENT_ID = App.getAppContext().getString(R.string.CLIENT_ID);
        if (refreshToken == null || refreshToken.isEmpty() || serviceConfiguration == null) return null;
        return new TokenRequest.Builder(
                serviceConfiguration,
                CLIENT_ID)
                .setGrantType(REFRESH_GRANT_TYPE)
                .setScope(App.getAppContext().getString(R.string.SCOPE))
                .setRefreshToken(refreshToken)
                .setAdditionalParameters(null)
                .build();
    }

    public static void performTokenRequest(Response response, ServiceCallback callback) {
        TokenRequest request = createTokenRefreshRequest();
        // A fresh service is made for each call and disposed of on every path: in the token
        // callback whatever its outcome, or at once when no request was built.
        AuthorizationService authorizationService = new AuthorizationService(App.getAppContext());
        if (null != request) {
            authorizationService.performTokenRequest(
                    request,
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(
                                @Nullable TokenResponse tokenResponse,
                                @Nullable AuthorizationException ex) {
                            if (ex != null) {
                                Log.w("AppAuthSample", "Token Exchange failed", ex);
                                callback.onDataGot(response, REFRESH_FAILED);
                            } else {
                                if (tokenResponse != null) {
                                    // The new tokens are stored before the callback runs, so code
                                    // run from the callback already sees the updated state.
                                    AuthStateManager.getInstance(App.getAppContext()).updateAfterTokenResponse(tokenResponse);
                                    callback.onDataGot(response, tokenResponse.accessToken);
                                    Log.i("AppAuthSample", "Token Response received");
                                }
                            }
                            authorizationService.dispose();
                        }
                    });
        } else {
            authorizationService.dispose();
            // Null tells the caller that no refresh was attempted at all.
            callback.onDataGot(response, null);
        }

    }
}
