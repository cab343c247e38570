/*
 * Robolectric tests of the Busca Segura screen in MainActivity's drawer. openBs grants location,
 * signs ana.perez in and returns the fragment in first_container; the tests then drive its car
 * fields, its student list and its send button. Sent arrivals are checked in the server state,
 * whose seed holds 18 arrivals, and dialog text is read through message(). One test builds
 * MainActivity without the permission, to check the permission request and how location listeners
 * follow pause and resume.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BlendModeColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** J16: announcing an arrival from the Busca Segura screen of the main drawer. */
public class BuscaSeguraTest extends AppTest {

	private MainActivity main;

	/** Signs ana in with location granted and opens Busca Segura from the drawer. */
	private Fragment openBs() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		main = signInTo("ana.perez", "ana123");
		NavigationView nav = main.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(R.id.nav_bs, 0);
		settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.first_container);
	}

	/**
	 * The send button's background carries a BlendModeColorFilter whose colour is gray before a
	 * location fix and the Busca Segura primary colour after it.
	 */
	private int tint(View root) {
		return ((BlendModeColorFilter) root.findViewById(R.id.send_arrival_button).getBackground().getColorFilter()).getColor();
	}

	/**
	 * Gives "" when no dialog was shown or it has no message view, so await and assertEquals
	 * compare without null checks.
	 */
	private static String message() {
		TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		return text == null ? "" : text.getText().toString();
	}

	private void type(View root, String model, String colour, String plate) {
		((EditText) root.findViewById(R.id.et_veiculo)).setText(model);
		((EditText) root.findViewById(R.id.et_cor)).setText(colour);
		((EditText) root.findViewById(R.id.et_placa)).setText(plate);
	}

	@Test
	public void sendsArrivalOfChosenStudentThenOffersMapsOrWazeToHerSchool() throws Exception {
		// Sofía's school (t2) at a whole-number latitude, saved and read back by AppSession.
		data(root -> ((ObjectNode) root.get("tenants").get(1)).put("latitude", 19.0));
		View root = openBs().requireView();
		RecyclerView students = root.findViewById(R.id.recycler);
		assertEquals(2, students.getAdapter().getItemCount());
		assertEquals(ContextCompat.getColor(main, R.color.gray), tint(root));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.41);
		here.setLongitude(-99.14);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		settle();
		assertEquals(ContextCompat.getColor(main, R.color.buscaSeguraPrimaryColor), tint(root));

		type(root, "Versa", "Azul", "QWE-456");
		// Only attached rows are searched; Sofía is chosen by clicking profileSelected on the row
		// with her name.
		for (int i = 0; i < students.getChildCount(); i++) {
			View row = students.getChildAt(i);
			if (text(row, R.id.studentName).equals("Sofía Pérez")) {
				row.findViewById(R.id.profileSelected).performClick();
			}
		}
		root.findViewById(R.id.send_arrival_button).performClick();
		await(() -> message().equals(main.getString(R.string.bs_arrival_created_text)));

		JsonNode sent = state().get("arrivals");
		JsonNode arrival = sent.get(sent.size() - 1);
		// The seed holds 18 arrivals, so 19 means exactly one was sent, and it is the last
		// element.
		assertEquals(19, sent.size());
		assertEquals(2002, arrival.get("studentId").asLong());
		assertEquals("t2", arrival.get("tenantId").asText());
		assertEquals("Azul", arrival.get("color").asText());
		assertEquals(19.41, arrival.get("latitude").asDouble(), 1e-9);
		assertEquals(-99.14, arrival.get("longitude").asDouble(), 1e-9);

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the success dialog starts a chooser: its main intent is Google Maps
		// navigation and its first initial intent is Waze, both aimed at the school's coordinates.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent maps = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("google.navigation:q=19.0,-99.1617", maps.getDataString());
		assertEquals("com.google.android.apps.maps", maps.getPackage());
		Intent waze = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("https://waze.com/ul?ll=19.0,-99.1617&navigate=yes", waze.getDataString());
		assertEquals("com.waze", waze.getPackage());

		// The car is kept for the next visit to the screen.
		View again = openBsAgain().requireView();
		assertEquals("Versa", ((EditText) again.findViewById(R.id.et_veiculo)).getText().toString());
		assertEquals("Azul", ((EditText) again.findViewById(R.id.et_cor)).getText().toString());
		assertEquals("QWE-456", ((EditText) again.findViewById(R.id.et_placa)).getText().toString());
	}

	/**
	 * Reopens Busca Segura through the drawer without signing in again.
	 */
	private Fragment openBsAgain() throws Exception {
		NavigationView nav = main.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(R.id.nav_bs, 0);
		settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.first_container);
	}

	@Test
	public void sendWarnsOfMissingDataAndOpensLocationSettingsOnceWhenLocationIsOff() throws Exception {
		View root = openBs().requireView();
		type(root, "Versa", "Azul", "QWE-456");
		Button send = root.findViewById(R.id.send_arrival_button);
		send.performClick();
		// No student is chosen, so sending only shows the missing-data toast.
		assertEquals(main.getString(R.string.bs_warning_fields), ShadowToast.getTextOfLatestToast());

		// With location off, sending shows a dialog whose positive button starts the location
		// settings screen.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		send.performClick();
		assertEquals(main.getString(R.string.bs_enable_location), message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// A second null start shows the settings screen was started once, and 18 arrivals show
		// nothing was sent.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(18, state().get("arrivals").size());
	}

	@Test
	public void asksForLocationFirstThenFollowsItOnlyWhileShown() throws Exception {
		ActivityController<MainActivity> screen =
				Robolectric.buildActivity(MainActivity.class, shadowOf(signIn("ana.perez", "ana123")).getNextStartedActivity()).setup();
		main = screen.get();
		Fragment bs = openBsAgain();
		ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		assertTrue(location.getLocationUpdateListeners().isEmpty());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The grant is made on the app and delivered straight to the fragment's
		// onRequestPermissionsResult, which must then register listeners.
		bs.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		int listeners = location.getLocationUpdateListeners().size();
		assertTrue(listeners > 0);
		// Stopping removes every listener and restarting restores the same number, so updates
		// follow only a shown screen.
		screen.pause().stop();
		assertTrue(location.getLocationUpdateListeners().isEmpty());
		screen.restart().resume();
		assertEquals(listeners, location.getLocationUpdateListeners().size());
	}
}
