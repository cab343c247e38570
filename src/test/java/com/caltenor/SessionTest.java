/*
 * Exercises session upkeep. After sign-in, StandIns expires or revokes tokens or fails the next
 * request to a path, and opening NotificationsConfigurationListActivity makes a call through the
 * session layer. Results arrive asynchronously, so each test awaits one outcome: fresh data with a
 * new access token, a start of LoginActivity, a raised session count in the served state, or the
 * dialog for an HTTP status.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.LoginActivity;
import com.caltenor.activities.notificationsconfiguration.NotificationsConfigurationListActivity;
import com.caltenor.app.AppSession;
import com.caltenor.stubs.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** J3 stay signed in: token refresh on 401, a refused refresh, the session on foreground, LS error statuses. */
public class SessionTest extends AppTest {

	/**
	 * This is the path the settings screen requests. failNext on it makes that screen's next call
	 * answer with the given status.
	 */
	private static final String SETTINGS = "relatives/1001/notifications/configuration";

	@Test
	public void expiredAccessTokenIsRefreshedAndTheScreenGetsItsData() throws Exception {
		signInTo("ana.perez", "ana123");
		String before = AppSession.getToken();
		StandIns.expireAccessTokens("ana.perez");
		RecyclerView list = Robolectric.setupActivity(NotificationsConfigurationListActivity.class)
				.findViewById(R.id.notifications_configuration_list);
		await(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getItemCount() > 0);
		// The token in AppSession must have changed, and exactly one valid access token may remain
		// for the account.
		assertNotEquals(before, AppSession.getToken());
		assertEquals(1, StandIns.validAccessTokens("ana.perez"));
	}

	@Test
	public void refusedRefreshReturnsToLoginWithTheSessionExpired() throws Exception {
		signInTo("ana.perez", "ana123");
		StandIns.expireAccessTokens("ana.perez");
		StandIns.revokeRefreshTokens("ana.perez");
		Robolectric.setupActivity(NotificationsConfigurationListActivity.class);
		ShadowApplication shadow = shadowOf(app);
		await(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The dialog is only shown once LoginActivity is built from the intent it was started
		// with.
		Robolectric.buildActivity(LoginActivity.class, next).setup();
		assertEquals(app.getString(R.string.session_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(AppSession.isUserLoggedIn());
	}

	@Test
	public void refreshWithTheProviderDownReturnsToLoginWithTheSessionExpired() throws Exception {
		signInTo("ana.perez", "ana123");
		StandIns.expireAccessTokens("ana.perez");
		// Failing discovery makes the refresh impossible. That must end like a refused refresh,
		// with the TOKEN_EXPIRED extra holding its own key as the value.
		StandIns.failNext(".well-known/openid-configuration", 500);
		Robolectric.setupActivity(NotificationsConfigurationListActivity.class);
		ShadowApplication shadow = shadowOf(app);
		await(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LoginActivity.TOKEN_EXPIRED, next.getStringExtra(LoginActivity.TOKEN_EXPIRED));
	}

	@Test
	public void comingToTheForegroundSignedInOpensAnLsSession() throws Exception {
		signInTo("ana.perez", "ana123");
		// The count before the lifecycle change is the baseline, so exactly one new session must
		// follow.
		int sessions = sessions();
		// Moving the process lifecycle from CREATED to RESUMED brings the app back to the
		// foreground. The cast needs ProcessLifecycleOwner to hold a LifecycleRegistry.
		LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
		process.setCurrentState(Lifecycle.State.CREATED);
		process.setCurrentState(Lifecycle.State.RESUMED);
		await(() -> sessions() == sessions + 1);
		assertEquals(sessions + 1, sessions());
	}

	@Test
	public void lsErrorStatusesShowTheirDialogs() throws Exception {
		signInTo("ana.perez", "ana123");
		assertDialog(500, R.string.alert_api_exception_message);
		assertDialog(410, R.string.alert_api_deprecated_message);
		// Unlike 500 and 410, the 402 dialog's neutral button signs the user out and starts
		// LoginActivity. Idling the main looper runs the work that click queues.
		AlertDialog nonPayment = assertDialog(402, R.string.alert_api_non_payment_message);
		nonPayment.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppSession.isUserLoggedIn());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private AlertDialog assertDialog(int status, int message) throws Exception {
		// failNext covers one call only, so each status gets a fresh activity. Waiting on the
		// expected text, not just any dialog, avoids mistaking an earlier dialog for this one.
		StandIns.failNext(SETTINGS, status);
		Robolectric.setupActivity(NotificationsConfigurationListActivity.class);
		String text = app.getString(message);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int sessions() {
		// A missing sessions field reads as 0 through path().asInt().
		return state().get("users").get(0).path("sessions").asInt();
	}
}
