/*
 * Robolectric tests of the relative's arrival history screen, which is reached by signing
 * ana.perez in and using the Busca Segura menu action. openHistory builds the activity from the
 * intent that action started and sets the history and list fields, so every test calls it before
 * the other helpers; the RecyclerView is then read through item, rows and row. One test seeds two
 * arrivals, makes the first load fail, then refreshes and pages. One applies stage, state and date
 * filters, and one long-presses rows under a simulated GPS fix and checks the server state.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.FilterActivity;
import com.caltenor.activities.buscasegura.familiar.BsArrivalsRelativeActivity;
import com.caltenor.app.Util;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J17: the relative's arrival history, opened from the Busca Segura screen's menu. */
public class ArrivalsRelativeTest extends AppTest {

	private BsArrivalsRelativeActivity history;
	private RecyclerView list;

	/** Signs ana in and opens the history from Busca Segura's menu action, as the app does. */
	private void openHistory() throws Exception {
		// Location is granted first; without it the Busca Segura screen asks for fine location
		// before anything else, as BuscaSeguraTest checks.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity main = signInTo("ana.perez", "ana123");
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bs, 0);
		settle();
		shadowOf(main).clickMenuItem(R.id.action_bs_history);
		// Robolectric only records started activities, so the history is built here from the
		// intent the menu action started.
		history = Robolectric.buildActivity(BsArrivalsRelativeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		list = history.findViewById(R.id.rv_item);
		settle();
	}

	/** The list item at position i as shown, scrolled into view. */
	static View item(RecyclerView list, int i) {
		// Scrolling only records the target position. The manual measure and layout at the list's
		// current size then bind the holder, so findViewHolderForAdapterPosition returns it rather
		// than null.
		list.scrollToPosition(i);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	/** Each item as shown: a header's day, or a row's student, car model and state. */
	private List<String> rows() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = item(list, i);
			// A view with tv_item_title is a day header and adds its text. Any other view is an
			// arrival row, joined as "student | model | state" with whitespace runs collapsed to
			// one space, so a state that spans lines still compares with startsWith.
			out.add(v.findViewById(R.id.tv_item_title) != null ? text(v, R.id.tv_item_title)
					: (text(v, R.id.studentName) + " | " + text(v, R.id.relativeModelCar) + " | " + text(v, R.id.stateText)).replaceAll("\\s+", " "));
		}
		return out;
	}

	/**
	 * Returns the first arrival row whose student name starts with the given text, skipping
	 * headers, and fails the test when none matches.
	 */
	private View row(String student) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = item(list, i);
			if (v.findViewById(R.id.studentName) != null && text(v, R.id.studentName).startsWith(student)) {
				return v;
			}
		}
		throw new AssertionError("no row of " + student);
	}

	/**
	 * Appends an arrival of student 2002 for relative 1001 in tenant t2; the local eta becomes
	 * epoch milliseconds through the system zone.
	 */
	private static ObjectNode arrival(ArrayNode arrivals, long id, LocalDateTime eta, String model) {
		ObjectNode a = arrivals.addObject().put("id", id).put("tenantId", "t2").put("studentId", 2002).put("relativeId", 1001)
				.put("eta", eta.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()).put("state", 1)
				.put("model", model).put("color", "Rojo").put("plate", "ABC-123");
		// The confirmation falls 600,000 ms, ten minutes, after eta; the row shows it as
		// "Confirmado" with the date, e.g. 02/04/2024.
		return a.put("confirmationDate", a.get("eta").asLong() + 600_000);
	}

	@Test
	public void historyShowsDaysNewestFirstRefreshesAndPagesToMonthEnd() throws Exception {
		data(root -> {
			arrival((ArrayNode) root.get("arrivals"), 10031, LocalDateTime.of(2024, 3, 31, 12, 0), "Marzo");
			arrival((ArrayNode) root.get("arrivals"), 10032, LocalDateTime.of(2024, 4, 2, 12, 0), "Abril");
		});
		// The first arrivals request answers 500, so the screen opens on its empty view; the
		// refresh below repeats it and succeeds.
		StandIns.failNext("api/public/users/1001/arrivals", 500);
		openHistory();
		assertEquals(View.VISIBLE, history.findViewById(R.id.emptyContent).getVisibility());

		refresh(history.findViewById(R.id.swipeRefreshLayout));
		settle();
		assertEquals(View.GONE, history.findViewById(R.id.emptyContent).getVisibility());
		List<String> rows = rows();
		assertTrue(rows.get(1), rows.get(1).startsWith("Sofía Pérez | Versa | Pendiente"));
		assertTrue(rows.get(2), rows.get(2).startsWith("Luis Pérez | Versa | Pendiente"));
		assertEquals(10, rows.stream().filter(r -> r.contains(" | ")).count());

		// Laying the list out first gives scrollBy a height to work with, and the large offset
		// reaches the end, raising the arrival rows from 10 to 14.
		item(list, 0);
		list.scrollBy(0, 100_000);
		settle();
		rows = rows();
		assertEquals(14, rows.stream().filter(r -> r.contains(" | ")).count());
		int n = rows.size();
		// The last four items are the April 2 header and row, then the March 31 header and row, so
		// days run newest first down to the seeded March arrival.
		assertTrue(rows.get(n - 4), rows.get(n - 4).startsWith("2 de "));
		assertTrue(rows.get(n - 3), rows.get(n - 3).startsWith("Sofía Pérez | Abril | Confirmado 02/04/2024"));
		assertTrue(rows.get(n - 2), rows.get(n - 2).startsWith("31 de "));
		assertTrue(rows.get(n - 1), rows.get(n - 1).startsWith("Sofía Pérez | Marzo | Confirmado 31/03/2024"));
	}

	@Test
	public void filterReloadsWithStageStateAndDateAndReopensOnThem() throws Exception {
		openHistory();
		FilterActivity filter = openFilter();
		// Position 2, counted from 0, picks the stage shown as "Secundaria" and the confirmed
		// state, as the reopened filter checks below.
		choose(filter, R.id.stageFilterContainer, 2);
		choose(filter, R.id.stateFilterContainer, 2);
		filter.findViewById(R.id.dateFromFilterContainer).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so this is 15 January 2025.
		picker.updateDate(2025, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		filter.findViewById(R.id.buttonResult).performClick();
		ShadowActivity shadow = shadowOf(filter);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Each activity here comes from its own controller, so the filter's result is handed to
		// the history by hand.
		shadowOf(history).receiveResult(new Intent(history, FilterActivity.class), shadow.getResultCode(), shadow.getResultIntent());
		settle();

		for (String r : rows()) {
			// Only header items lack " | "; every arrival row left must be Sofía's confirmed Versa
			// arrival.
			assertTrue(r, !r.contains(" | ") || r.startsWith("Sofía Pérez | Versa | Confirmado "));
		}
		assertEquals(5, rows().stream().filter(r -> r.contains(" | ")).count());

		// The filter opens again on the chosen values, the date picker on January.
		filter = openFilter();
		assertEquals("Secundaria", text(filter.getWindow().getDecorView(), R.id.stageFilterDescription));
		assertEquals(filter.getString(R.string.filter_confirmed_state), text(filter.getWindow().getDecorView(), R.id.stateFilterDescription));
		filter.findViewById(R.id.dateFromFilterContainer).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2025, picker.getDatePicker().getYear());
		assertEquals(0, picker.getDatePicker().getMonth());
	}

	private FilterActivity openFilter() throws Exception {
		shadowOf(history).clickMenuItem(R.id.action_bs_filter);
		Intent intent = shadowOf(history).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
		settle();
		return filter;
	}

	/** Taps a filter field and picks the row at position in its list dialog. */
	static void choose(Activity filter, int field, int position) throws Exception {
		filter.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().setItemChecked(position, true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void longPressOnPendingArrivalUpdatesEtaOrTellsWaiting() throws Exception {
		openHistory();
		// The simulated fix gives the update action a position, and 19.38 is what the stored
		// arrival must then hold.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.38);
		here.setLongitude(-99.15);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) history.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		row("Sofía").findViewById(R.id.container).performLongClick();
		// firstItem updates the arrival: the stored latitude becomes the fix's, and the row shows
		// the stored eta formatted by Util.formatDateHour.
		ShadowDialog.getLatestDialog().findViewById(R.id.firstItem).performClick();
		settle();
		JsonNode sofia = arrivalOnBs(10002);
		assertEquals(19.38, sofia.get("latitude").asDouble(), 1e-9);
		assertEquals(Util.formatDateHour(sofia.get("eta").asLong()), text(row("Sofía"), R.id.arrivalTime));

		row("Luis").findViewById(R.id.container).performLongClick();
		// secondItem moves arrival 10001 to state 2, and the row then shows the waiting text.
		ShadowDialog.getLatestDialog().findViewById(R.id.secondItem).performClick();
		settle();
		assertEquals(2, arrivalOnBs(10001).get("state").asInt());
		assertEquals(history.getString(R.string.relative_state_waiting), text(row("Luis"), R.id.stateText));
	}

	/**
	 * Searches the server state's arrivals for the id and fails the test when it is absent.
	 */
	static JsonNode arrivalOnBs(long id) throws Exception {
		for (JsonNode a : state().get("arrivals")) {
			if (a.get("id").asLong() == id) {
				return a;
			}
		}
		throw new AssertionError("no arrival " + id);
	}
}
