/*
 * Drives BsArrivalsAssistantActivity on Robolectric through a full sign-in and checks its arrivals
 * list against the served data. open signs in and keeps the screen and its RecyclerView. rows
 * renders each adapter item as one line of text, so the tests compare plain strings, and arrivals
 * counts only the arrival rows. filter opens FilterActivity from the menu, lets a lambda set the
 * choices, and feeds the result back to the screen. Each step settles afterwards because the
 * screen's calls answer on the main looper.
 */
package com.caltenor;

import static com.caltenor.ArrivalsRelativeTest.arrivalOnBs;
import static com.caltenor.ArrivalsRelativeTest.choose;
import static com.caltenor.ArrivalsRelativeTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.buscasegura.FilterActivity;
import com.caltenor.activities.buscasegura.assistant.BsArrivalsAssistantActivity;
import com.caltenor.stubs.StandIns;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.material.navigation.NavigationView;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J18: the arrivals of an assistant's or admin's tenants, filtered, paged and confirmed. */
public class ArrivalsAssistantTest extends AppTest {

	/**
	 * screen and list are set by open, which must run before rows, arrivals or filter.
	 */
	private BsArrivalsAssistantActivity screen;
	private RecyclerView list;

	private void open(String user, String password) throws Exception {
		screen = signInTo(user, password);
		list = screen.findViewById(R.id.rv_item);
	}

	/** Each item as shown: a header's day, or a row's student, relative, car, and button or waiting label. */
	private List<String> rows() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = item(list, i);
			// A header is recognised by having tv_item_title, which arrival rows lack. Runs of
			// whitespace collapse to a single space, so an empty colour or plate leaves no double
			// spaces in the expected strings.
			out.add(v.findViewById(R.id.tv_item_title) != null ? text(v, R.id.tv_item_title)
					: (text(v, R.id.studentName) + " | " + text(v, R.id.relativeName) + " | " + text(v, R.id.relativeModelCar)
					+ " " + text(v, R.id.relativeColorCar) + " " + text(v, R.id.relativePlateCar) + " | " + text(v, R.id.stateButton)
					+ (v.findViewById(R.id.waitingStateText).getVisibility() == View.VISIBLE ? " | " + text(v, R.id.waitingStateText) : ""))
					.replaceAll("\\s+", " "));
		}
		return out;
	}

	private long arrivals() {
		// Headers contain no " | ", so only arrival rows are counted; two day headers with three
		// rows give 3.
		return rows().stream().filter(r -> r.contains(" | ")).count();
	}

	/** Opens the filter from the menu, lets pick choose in it, and hands its result back. */
	private void filter(Picks pick) throws Exception {
		shadowOf(screen).clickMenuItem(R.id.action_bs_filter);
		// Robolectric does not start the filter itself, so the filter is built from the request
		// intent and sees the same extras the screen sent.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
		settle();
		pick.on(filter);
		filter.findViewById(R.id.buttonResult).performClick();
		ShadowActivity shadow = shadowOf(filter);
		// Returns the filter's result code and intent to the screen as Android would; settle then
		// lets the reload finish.
		shadowOf(screen).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	private interface Picks {
		void on(FilterActivity filter) throws Exception;
	}

	/**
	 * month is zero-based, as DatePickerDialog.updateDate takes it, so (2024, 2, 31) means 31
	 * March.
	 */
	private static void date(FilterActivity filter, int field, int year, int month, int day) throws Exception {
		filter.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Pressing the positive button delivers the chosen date to the filter's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void assistantConfirmsPendingArrivalOfHerTenant() throws Exception {
		open("laura.gomez", "laura123");
		View header = ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0);
		assertEquals("laura.gomez", text(header, R.id.userName));
		assertTrue(((SimpleDraweeView) header.findViewById(R.id.userImage)).getController().toString().contains("images/users/1101"));

		// Starts on the pending arrivals of t1 only.
		List<String> rows = rows();
		// One day header plus the single pending row.
		assertEquals(2, rows.size());
		assertEquals("Luis Pérez | Ana Pérez | Versa Rojo ABC-123 | " + screen.getString(R.string.assistant_state_pending), rows.get(1));

		item(list, 1).findViewById(R.id.stateButton).performClick();
		settle();
		// Confirming writes state 1 and a numeric confirmationDate to arrival 10001. With no
		// pending arrivals left, the empty view shows.
		assertEquals(1, arrivalOnBs(10001).get("state").asInt());
		assertTrue(arrivalOnBs(10001).get("confirmationDate").isNumber());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyContent).getVisibility());

		// Choosing item 0 of the state filter lists arrivals beyond the pending ones, as the
		// confirmed row that appears below shows.
		filter(f -> choose(f, R.id.stateFilterContainer, 0));
		rows = rows();
		assertTrue(rows.toString(), rows.contains("Luis Pérez | Ana Pérez | Versa Rojo ABC-123 | " + screen.getString(R.string.assistant_state_confirmed)));
		assertTrue(rows.toString(), rows.contains("Diego Martínez | Jorge Martínez | Aveo Blanco XYZ-987 | "
				+ screen.getString(R.string.assistant_state_pending) + " | " + screen.getString(R.string.relative_state_waiting)));
		Button confirmed = item(list, rows.indexOf("Luis Pérez | Ana Pérez | Versa Rojo ABC-123 | " + screen.getString(R.string.assistant_state_confirmed)))
				.findViewById(R.id.stateButton);
		// A confirmed row's button stays disabled, so it cannot be confirmed again.
		assertFalse(confirmed.isEnabled());
	}

	@Test
	public void adminRefreshesPagesAndFiltersByGradeAndDates() throws Exception {
		data(root -> {
			ArrayNode arrivals = (ArrayNode) root.get("arrivals");
			// Each triple is an arrival id, a student id and a number of days after 31 March 2024
			// at noon. For example, {10041, 2003, 2} is student 2003, with relative 1002, due on 2
			// April.
			long[][] added = {{10041, 2003, 2}, {10042, 2001, 2}, {10043, 2003, 0}};
			for (long[] a : added) {
				arrivals.addObject().put("id", a[0]).put("tenantId", "t1").put("studentId", a[1]).put("relativeId", a[1] == 2003 ? 1002 : 1001)
						.put("eta", LocalDateTime.of(2024, 3, 31, 12, 0).plusDays(a[2]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
						.put("state", 1).putNull("confirmationDate").put("model", "Aveo").put("color", "Gris").put("plate", "X-" + a[0]);
			}
		});
		// This user's first arrivals load answers 500, so the screen opens empty and only the
		// pull-to-refresh brings the rows in.
		StandIns.failNext("api/public/users/1102/arrivals", 500);
		open("carlos.diaz", "carlos123");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyContent).getVisibility());
		refresh(screen.findViewById(R.id.swipeRefreshLayout));
		settle();
		assertEquals(View.GONE, screen.findViewById(R.id.emptyContent).getVisibility());
		List<String> rows = rows();
		assertEquals(2, arrivals());
		assertTrue(rows.toString(), rows.get(1).startsWith("Sofía Pérez") && rows.get(2).startsWith("Luis Pérez"));

		filter(f -> choose(f, R.id.stateFilterContainer, 0));
		// The first page shows 10 arrival rows; scrolling far past the end loads the next page,
		// giving 20.
		assertEquals(10, arrivals());
		item(list, 0);
		list.scrollBy(0, 100_000);
		settle();
		assertEquals(20, arrivals());

		// Grade 2° (Diego, t1) from 31 March to 30 April 2024: not Luis (grade 1), each day its own header.
		filter(f -> {
			choose(f, R.id.gradeFilterContainer, 2);
			date(f, R.id.dateFromFilterContainer, 2024, 2, 31);
			date(f, R.id.dateToFilterContainer, 2024, 3, 30);
		});
		rows = rows();
		// Two headers and two rows: 10041 on 2 April comes before 10043 on 31 March. 10042 is
		// student 2001 and is left out by the grade filter.
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.toString(), rows.get(0).startsWith("2 de ") && rows.get(2).startsWith("31 de "));
		assertTrue(rows.toString(), rows.get(1).startsWith("Diego Martínez | Jorge Martínez | Aveo Gris X-10041"));
		assertTrue(rows.toString(), rows.get(3).startsWith("Diego Martínez | Jorge Martínez | Aveo Gris X-10043"));
	}

	@Test
	public void recreatedScreenKeepsItsFilterMenuAndLogout() throws Exception {
		ActivityController<BsArrivalsAssistantActivity> controller = Robolectric.buildActivity(BsArrivalsAssistantActivity.class,
				shadowOf(signIn("laura.gomez", "laura123")).getNextStartedActivity()).setup();
		// Recreating the activity checks that the toolbar menu and the drawer's logout still work
		// after a configuration change.
		controller.recreate();
		screen = controller.get();
		settle();
		assertNotNull(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bs_filter));
		screen.findViewById(R.id.nav_logout).performClick();
		// Logout sends the browser to the issuer's end-session endpoint.
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith(StandIns.ISSUER + "/connect/endsession?"));
	}
}
