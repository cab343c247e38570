/*
 * Covers sign-out. A relative leaves through MainActivity's drawer, which runs AppAuth's
 * end-session flow, while an assistant's drawer opens the end-session URL directly as a view
 * intent. The tests replay the provider round trip with Browser and Robolectric controllers. They
 * then check that the user is signed out, no access token stays valid and the phone's push token
 * has left the served device list. A provider failure, offline mode or missing stored auth state
 * must still end the session on the phone.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltenor.activities.LoginActivity;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.assistant.BsArrivalsAssistantActivity;
import com.caltenor.app.AppSession;
import com.caltenor.stubs.Browser;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.iid.FirebaseInstanceId;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J4 sign out: a relative from MainActivity's drawer, an assistant from theirs. */
public class SignOutTest extends AppTest {

	@Test
	public void relativeSignsOutFromTheDrawer() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		// Waiting for the device to register first is what lets the last check prove that the
		// token was removed.
		await(() -> devices().size() > 0);
		ShadowActivity shadow = shadowOf(main);
		shadowOf(app).clearNextStartedActivities(); // the sign-in's starts, which signInTo leaves in the for-result list
		main.findViewById(R.id.nav_logout).performClick();
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		// The end-session request is also queued among plain starts. Taking it at the next line
		// leaves the LoginActivity start as the next one to check.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		shadow.getNextStartedActivity();
		ActivityController<AuthorizationManagementActivity> management =
				Robolectric.buildActivity(AuthorizationManagementActivity.class, request).setup();
		// Browser follows the end-session URL and returns the redirect, which must target the
		// logout redirect URI.
		String redirect = Browser.open(shadowOf(management.get()).getNextStartedActivity().getData().toString());
		assertTrue(redirect, redirect.startsWith(app.getString(R.string.REDIRECT_URI_LOGOUT)));
		// The redirect is delivered as a new intent and the activity goes through pause and
		// resume, so it handles the response and sets its result. That result is then passed back
		// to MainActivity.
		management.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, Uri.parse(redirect)))
				.pause().resume();
		shadow.receiveResult(request, shadowOf(management.get()).getResultCode(), shadowOf(management.get()).getResultIntent());
		assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppSession.isUserLoggedIn());
		assertEquals(0, StandIns.validAccessTokens("ana.perez"));
		String token = FirebaseInstanceId.getInstance().getToken();
		// No registered device may still carry this phone's token.
		for (JsonNode device : devices()) {
			assertFalse(device.path("notificationServiceId").asText().equals(token));
		}
	}

	@Test
	public void relativeSignOutWithTheProviderDownEndsOnLogin() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		shadowOf(app).clearNextStartedActivities();
		// Discovery fails, so the sign-out shows the logout error. Its neutral button must still
		// lead to LoginActivity, with the loading view hidden.
		StandIns.failNext(".well-known/openid-configuration", 500);
		main.findViewById(R.id.nav_logout).performClick();
		String error = app.getString(R.string.error_logout);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
		assertFalse(AppSession.isUserLoggedIn());
	}

	@Test
	public void assistantSignsOutFromTheirDrawer() throws Exception {
		BsArrivalsAssistantActivity arrivals = signInTo("laura.gomez", "laura123");
		arrivals.findViewById(R.id.nav_logout).performClick();
		Intent tab = shadowOf(arrivals).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		// The assistant's drawer starts a view intent on the issuer's end-session endpoint, and
		// opening it in Browser ends the session there.
		assertTrue(tab.getDataString().startsWith(StandIns.ISSUER + "/connect/endsession?id_token_hint="));
		Browser.open(tab.getDataString());
		await(() -> !AppSession.isUserLoggedIn());
		assertFalse(AppSession.isUserLoggedIn());
		assertEquals(0, StandIns.validAccessTokens("laura.gomez"));
	}

	/** Offline, signing out from the drawer still ends the session on the phone. */
	@Test
	public void relativeSignsOutOffline() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		// The await shows that sign-out finishes on the phone even when the network is off.
		offline();
		main.findViewById(R.id.nav_logout).performClick();
		await(() -> !AppSession.isUserLoggedIn());
		assertFalse(AppSession.isUserLoggedIn());
	}

	@Test
	public void assistantSignsOutWithNoStoredAuthState() throws Exception {
		BsArrivalsAssistantActivity arrivals = signInTo("laura.gomez", "laura123");
		// Clearing the AuthStatePreference file removes the stored auth state.
		app.getSharedPreferences("AuthStatePreference", Context.MODE_PRIVATE).edit().clear().commit();
		arrivals.findViewById(R.id.nav_logout).performClick();
		Intent tab = shadowOf(arrivals).getNextStartedActivity();
		// With no stored auth state, id_token_hint and state are empty in the URL, and the session
		// on the phone still ends.
		assertEquals(StandIns.ISSUER + "/connect/endsession?id_token_hint=&state=", tab.getDataString());
		await(() -> !AppSession.isUserLoggedIn());
		assertFalse(AppSession.isUserLoggedIn());
	}

	private static JsonNode devices() {
		// Only the first user's lsDevices list is read, which is the relative's in these tests.
		return state().get("users").get(0).path("lsDevices");
	}
}
