package com.caltenor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltenor.activities.LoginActivity;
import com.caltenor.start.Device;
import com.caltenor.stubs.Browser;
import com.caltenor.stubs.StandInRunner;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Runs the app on Robolectric against the stand-ins (stubs/), with the device's browser and the demo data. */
@RunWith(StandInRunner.class)
public abstract class AppTest {

	protected static final ObjectMapper JSON = new ObjectMapper();
	protected Application app;

	@Before
	public void startDevice() throws Exception {
		StandIns.start();
		Device.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/** Loads the demo data changed by edit into the stand-ins. */
	protected static void data(Consumer<ObjectNode> edit) throws Exception {
		ObjectNode root = (ObjectNode) JSON.readTree(StandIns.DEMO.toFile());
		edit.accept(root);
		Path file = File.createTempFile("data", ".json").toPath();
		JSON.writeValue(file.toFile(), root);
		StandIns.start(file);
	}

	/** The stand-ins' data as they now hold it. */
	protected static JsonNode state() {
		try {
			return JSON.readTree(StandIns.state());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Idles the main looper until done holds (Retrofit and AppAuth answer on it), 10 s at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	/** Idles the main looper for a second, while the screen's calls come back. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	/** Takes the phone off the network: Util.isNetworkAvailable() finds no active network. */
	protected void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	/**
	 * Signs in as the app does: LoginActivity's button, AppAuth's management activity, the
	 * provider's page in the browser, the redirect back and LoginActivity's result. Returns the
	 * login screen, once it has started the next screen or shown a dialog.
	 */
	protected LoginActivity signIn(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(login);
		login.findViewById(R.id.login_appauth_button).performClick();
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		shadow.getNextStartedActivity();
		ActivityController<AuthorizationManagementActivity> management =
				Robolectric.buildActivity(AuthorizationManagementActivity.class, request).setup();
		Intent page = shadowOf(management.get()).getNextStartedActivity();
		String redirect = Browser.signIn(page.getData().toString(), username, password);
		management.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, Uri.parse(redirect)))
				.pause().resume();
		shadow.receiveResult(request, shadowOf(management.get()).getResultCode(), shadowOf(management.get()).getResultIntent());
		await(() -> shadow.peekNextStartedActivity() != null || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		return login;
	}

	/** Signs in and starts the screen that LoginActivity opened, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T signInTo(String username, String password) throws Exception {
		Intent next = shadowOf(signIn(username, password)).getNextStartedActivity();
		assertNotNull("no screen after sign-in", next);
		Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		settle();
		return activity;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean bold(TextView view) {
		return view.getTypeface() != null && (view.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	/** The pull gesture's end: SwipeRefreshLayout hands it to its listener. */
	protected static void refresh(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Adds the texts of the shown views with the id, in and under view. */
	protected static void collect(View view, int id, List<String> texts) {
		List<View> found = new ArrayList<>();
		find(view, id, found);
		for (View v : found) {
			texts.add(((TextView) v).getText().toString());
		}
	}

	protected static void find(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Presses Up in the activity's action bar; returns the intent it navigates up to, which Robolectric does not carry out. */
	protected static Intent up(Activity activity) {
		Intent[] up = new Intent[1];
		IActivityClientController system = ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
				IActivityClientController.class.getClassLoader(), new Class<?>[] { IActivityClientController.class }, (proxy, method, args) -> {
					up[0] = method.getName().equals("navigateUpTo") ? (Intent) args[1] : up[0];
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		ActivityClient.setActivityClientController(system);
		return up[0];
	}
}
