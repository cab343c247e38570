/*
 * Covers sign-in and routing by role. signIn and signInTo run the login flow, after which the
 * tests read AppSession, the local DAO and the next started activity. Each refusal (no known role,
 * no students, a theme not allowed) must show its dialog, leave the user signed out and start
 * nothing. The wrong-password test drives AppAuth's management activity and the Browser helper by
 * hand to read the provider's page. The failure tests use failNext on the token and discovery
 * endpoints.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.caltenor.activities.LoginActivity;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.assistant.BsArrivalsAssistantActivity;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.stubs.Browser;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Set;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1 sign in and route by role, J2 the login screen. */
public class SignInTest extends AppTest {

	@Test
	public void relativeSignsInToMainWithStudentsAndBsAuthorizationStored() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		// These ids and the role come from the served user. The student count is read from the
		// local database, which proves that both students were stored.
		assertEquals(Long.valueOf(1001), AppSession.getUserId());
		assertEquals(Long.valueOf(17), AppSession.getUserRole());
		assertEquals(2, App.getDaoSession().getStudentDao().count());
		assertTrue(AppSession.getStudentId() > 0);
		assertTrue(AppSession.isBsVisible());
		// The tenants in the stored authorization map must be exactly t1 and t2, and the served
		// state must record one session.
		assertEquals(Set.of("t1", "t2"), AppSession.getAuthorizedTenantLatitude().keySet());
		assertEquals(1, state().get("users").get(0).path("sessions").asInt());
	}

	@Test
	public void assistantSignsInToTheArrivals() throws Exception {
		// nextScreen reads the class of the next started activity, which is where the role sends
		// this account.
		assertEquals(BsArrivalsAssistantActivity.class.getName(), nextScreen(signIn("laura.gomez", "laura123")));
		assertEquals(Long.valueOf(23), AppSession.getUserRole());
		assertEquals(Long.valueOf(1101), AppSession.getUserId());
	}

	@Test
	public void adminSignsInToTheArrivalsOfTheirTenants() throws Exception {
		assertEquals(BsArrivalsAssistantActivity.class.getName(), nextScreen(signIn("carlos.diaz", "carlos123")));
		assertEquals(Long.valueOf(26), AppSession.getUserRole());
		assertEquals(Set.of("t1", "t2"), AppSession.getUserTenantsMap().keySet());
	}

	@Test
	public void userWithNoKnownRoleGetsTheRoleError() throws Exception {
		assertRefused(signIn("pedro.sanz", "pedro123"), R.string.error_user_role);
	}

	@Test
	public void relativeWithoutStudentsIsRefused() throws Exception {
		// putArray replaces the user's students with an empty array, so the account signs in with
		// no students.
		data(root -> ((ObjectNode) root.get("users").get(0)).putArray("students"));
		assertRefused(signIn("ana.perez", "ana123"), R.string.error_no_students);
	}

	@Test
	public void relativeWithAThemeNotAllowedIsRefusedAndNothingStored() throws Exception {
		// A theme value the app does not allow must refuse the sign-in before any student is
		// written, which the zero DAO count checks.
		data(root -> ((ObjectNode) root.get("users").get(0)).put("theme", "uno"));
		assertRefused(signIn("ana.perez", "ana123"), R.string.error_theme);
		assertEquals(0, App.getDaoSession().getStudentDao().count());
	}

	@Test
	public void wrongPasswordStaysOnTheProvidersPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(login);
		login.findViewById(R.id.login_appauth_button).performClick();
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		// The login button starts AppAuth for a result. That intent is fed to
		// AuthorizationManagementActivity, which opens the authorization URL that Browser submits
		// the credentials to.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		AuthorizationManagementActivity management =
				Robolectric.buildActivity(AuthorizationManagementActivity.class, request).setup().get();
		String page = Browser.signIn(shadowOf(management).getNextStartedActivity().getData().toString(), "ana.perez", "nope");
		// A failed password returns the form again with its message, and no token may be issued.
		assertTrue(page.contains("Wrong user name or password.") && page.contains("<form"));
		assertEquals(0, StandIns.validAccessTokens("ana.perez"));
		assertFalse(AppSession.isUserLoggedIn());
	}

	@Test
	public void providerFailuresShowAnErrorAndBringTheButtonBack() throws Exception {
		// The token request fails after the browser step, so the error is the connect error
		// dialog.
		StandIns.failNext("connect/token", 500);
		LoginActivity login = signIn("ana.perez", "ana123");
		assertEquals(login.getString(R.string.login_error_connect_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The progress bar must be hidden and the button clickable again, so the user can retry.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
		assertTrue(login.findViewById(R.id.login_appauth_button).isClickable());
		assertFalse(AppSession.isUserLoggedIn());

		// A discovery failure happens before any browser step and shows the unsupported dialog,
		// with the button visible and loading hidden.
		StandIns.failNext(".well-known/openid-configuration", 500);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_appauth_button).performClick();
		// The await matches the message text, so a dialog left from the first part is not taken
		// for this one.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
				.toString().equals(app.getString(R.string.alert_unsupported_title)));
		assertEquals(login.getString(R.string.alert_unsupported_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_appauth_button).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_loading_progress).getVisibility());
	}

	@Test
	public void loginScreenOpensItsLinksAndShowsTheVersion() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The version shown is checked as text, and each link must open its URL from resources
		// with a view intent.
		assertEquals("1.4.0", text(login, R.id.version));
		login.findViewById(R.id.rememberPass).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertEquals(login.getString(R.string.passwdUrl), forgot.getDataString());
		View register = login.findViewById(R.id.registerLink);
		assertEquals(View.VISIBLE, register.getVisibility());
		register.performClick();
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(login.getString(R.string.registerUrl), page.getDataString());
	}

	private static String nextScreen(LoginActivity login) {
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * A refusal must show the given message, leave no signed-in user and start no next screen.
	 */
	private static void assertRefused(LoginActivity login, int message) {
		assertEquals(login.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(AppSession.isUserLoggedIn());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
