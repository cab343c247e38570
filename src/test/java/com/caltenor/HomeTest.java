/*
 * Robolectric tests of the home tab after ana.perez signs in. Each test adds events of student
 * 2002 through event(), signs in and reads the event_groups_list RecyclerView through row, color
 * and StudentsTest.eventNames. Times come from at(), which works in the default zone; the banner
 * test switches that zone around its body. Besides the two seeded events "Examen de historia" and
 * "Clase de natación", the tests cover banners, grouping by day, paging by scroll, the empty view,
 * the detail fragment with its meeting link and the offline list.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.MainActivity;
import com.caltenor.app.Util;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The home tab (EventsFragment) of Sofía, the current student after ana.perez signs in. */
@Config(qualifiers = "h1000dp")
public class HomeTest extends AppTest {

	/**
	 * Banners open their URL; events come by day of the phone's zone (here UTC-5), today marked, all day or hours,
	 * in their calendar's colour.
	 */
	@Test
	public void homeShowsBannersAndEventsByDay() throws Exception {
		// The previous zone is kept so the finally block restores it even when an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
		try {
			showsEventsByDay();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void showsEventsByDay() throws Exception {
		long morning = at(3, 9), evening = at(3, 20), nextMorning = at(4, 9);
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		long now = System.currentTimeMillis();
		// Halfway between now and the next midnight is always later today: at 22:00 the event
		// falls at 23:00.
		long today = now + (midnight.getTimeInMillis() - now) / 2;
		data(root -> {
			// Of the added events only the all-day one is in calendar 82; the colour checks below
			// depend on that.
			event(root, 8100, 82, "Día del deporte", true, today);
			event(root, 8101, 81, "Tutoría de mañana", false, morning);
			event(root, 8102, 81, "Cena solidaria", false, evening);
			event(root, 8103, 81, "Taller de lectura", false, nextMorning);
		});
		MainActivity main = signInTo("ana.perez", "ana123");

		assertEquals(View.VISIBLE, main.findViewById(R.id.cardMiddle).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.cardRight).getVisibility());
		main.findViewById(R.id.bannerLeft).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, banner.getAction());
		assertEquals("https://example.org/norte", banner.getDataString());

		assertEquals(List.of("Día del deporte", "Examen de historia", "Tutoría de mañana", "Cena solidaria",
				"Taller de lectura", "Clase de natación"), StudentsTest.eventNames(main));
		List<String> days = new ArrayList<>();
		collect(main.findViewById(R.id.event_groups_list), R.id.event_date, days);
		// Five headers, of which positions 2 and 3 must be the days three and four ahead, the
		// first holding both its events.
		assertEquals(5, days.size());
		List<View> headers = new ArrayList<>();
		find(main.findViewById(R.id.event_groups_list), R.id.event_date, headers);
		List<String> groups = new ArrayList<>();
		for (View header : headers) {
			List<String> names = new ArrayList<>();
			// The header's parent is taken as its day group, and the names under it are joined
			// after the header text.
			collect((View) header.getParent(), R.id.event_name, names);
			groups.add(((TextView) header).getText() + " | " + String.join(" ", names));
		}
		assertEquals(List.of(Util.formatDateShort(morning) + " | Tutoría de mañana Cena solidaria",
				Util.formatDateShort(nextMorning) + " | Taller de lectura"), groups.subList(2, 4));
		// Only the first header, today's, starts with the today label.
		assertTrue(days.get(0), days.get(0).startsWith(app.getString(R.string.today_event_date) + " "));
		assertFalse(days.get(1), days.get(1).startsWith(app.getString(R.string.today_event_date)));

		assertEquals(app.getString(R.string.all_day_event_duration), text(row(main, "Día del deporte"), R.id.event_startDate));
		// A timed event shows "HH:mm - HH:mm"; an all-day one shows the all-day text instead.
		assertTrue(text(row(main, "Examen de historia"), R.id.event_startDate).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
		assertEquals(Color.parseColor("#3366CC"), color(row(main, "Día del deporte")));
		assertEquals(Color.parseColor("#FF8800"), color(row(main, "Examen de historia")));
		assertEquals(Color.parseColor("#3366CC"), color(row(main, "Clase de natación")));
	}

	/** With more events than a page, scrolling to the end brings every one of them, each once. */
	@Test
	public void scrollingToTheEndLoadsEveryEvent() throws Exception {
		// Ids rise while days fall, so pages by id and the list by day differ.
		data(root -> {
			for (int i = 0; i < 25; i++) {
				// Event i starts 34 - i days ahead, so ids 9101 to 9125 rise while days fall from
				// +34 to +10.
				event(root, 9101 + i, 81, "Evento " + i, false, System.currentTimeMillis() + (34 - i) * 86_400_000L);
			}
		});
		MainActivity main = signInTo("ana.perez", "ana123");
		Set<String> expected = new LinkedHashSet<>(List.of("Examen de historia", "Clase de natación"));
		for (int i = 0; i < 25; i++) {
			expected.add("Evento " + i);
		}
		RecyclerView list = main.findViewById(R.id.event_groups_list);
		// Later pages join the days they belong to, above or below what is on screen.
		for (int i = 0; i < 60 && list.getAdapter().getItemCount() < 27; i++) {
			list.scrollBy(0, list.getHeight() / 2);
			idle();
		}
		// From the top the list is walked to its end, gathering the names at each step, since only
		// attached rows can be read.
		list.scrollToPosition(0);
		idle();
		Set<String> seen = new LinkedHashSet<>(StudentsTest.eventNames(main));
		while (list.canScrollVertically(1)) {
			list.scrollBy(0, list.getHeight() / 2);
			idle();
			seen.addAll(StudentsTest.eventNames(main));
		}
		// The set must equal the 25 added and two seeded names, and the count of 27 items confirms
		// that none appears twice.
		assertEquals(expected, seen);
		assertEquals(27, list.getAdapter().getItemCount());
	}

	/** No upcoming events: the empty view instead of the list. */
	@Test
	public void noEventsShowsEmptyView() throws Exception {
		data(root -> ((ArrayNode) root.get("events")).removeAll());
		MainActivity main = signInTo("ana.perez", "ana123");
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.event_groups_list).getVisibility());
	}

	/** Tapping an event opens its detail; the join button opens the meeting; Back returns to the list. */
	@Test
	public void eventDetailShowsEventAndJoinsMeeting() throws Exception {
		// Seed event index 5 gets a meeting, and the same element is read back from state() for
		// its times.
		data(root -> ((ObjectNode) root.get("events").get(5)).put("meet", true).put("meetType", "meet")
				.put("meetUrl", "https://meet.example.org/natacion"));
		JsonNode event = state().get("events").get(5);
		long start = event.get("startDate").asLong();
		MainActivity main = signInTo("ana.perez", "ana123");
		row(main, "Clase de natación").performClick();
		settle();

		View detail = main.getSupportFragmentManager().findFragmentByTag("eventDetailFragment").getView();
		assertEquals("Clase de natación", text(detail, R.id.event_detail_title));
		assertEquals(new SimpleDateFormat("dd").format(new Date(start)), text(detail, R.id.event_detail_day));
		assertTrue(text(detail, R.id.event_detail_month).equalsIgnoreCase(new SimpleDateFormat("MMMM").format(new Date(start))));
		String hours = text(detail, R.id.event_detail_hour);
		assertTrue(hours, hours.contains(new SimpleDateFormat("HH:mm").format(new Date(start)) + " - ")
				&& hours.endsWith(new SimpleDateFormat("HH:mm").format(new Date(event.get("endDate").asLong()))));
		assertEquals("Alberca", text(detail, R.id.event_detail_location));
		// The description HTML must reach the WebView unchanged, as read from the shadow's last
		// loadDataWithBaseURL.
		assertEquals("<p>Traer gorro.</p>",
				shadowOf((WebView) detail.findViewById(R.id.event_detail_description)).getLastLoadDataWithBaseURL().data);

		View join = detail.findViewById(R.id.btn_join_meet);
		assertEquals(View.VISIBLE, join.getVisibility());
		join.performClick();
		Intent meeting = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, meeting.getAction());
		assertEquals("https://meet.example.org/natacion", meeting.getDataString());

		// Back must close the detail and show the list again without finishing the activity.
		main.onBackPressed();
		settle();
		assertTrue(main.findViewById(R.id.event_groups_list).isShown());
		assertFalse(main.isFinishing());
	}

	/** An event in a calendar that no answer listed opens; offline, the home tab lists the stored events again. */
	@Test
	public void offlineListsStoredEventsOfAnUnlistedCalendar() throws Exception {
		// Calendar 89 is in no calendar answer, yet its event must be listed and must open.
		data(root -> event(root, 8200, 89, "Feria de ciencias", false, at(2, 10)));
		MainActivity main = signInTo("ana.perez", "ana123");
		List<String> online = StudentsTest.eventNames(main);
		assertTrue(online.toString(), online.contains("Feria de ciencias"));
		row(main, "Feria de ciencias").performClick();
		settle();
		assertEquals("Feria de ciencias", text(main.getSupportFragmentManager().findFragmentByTag("eventDetailFragment").getView(),
				R.id.event_detail_title));
		main.onBackPressed();
		settle();

		// Offline, switching to Messages and back to Students rebuilds the home tab, which must
		// list the same names from stored events.
		offline();
		NavigationView nav = main.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(R.id.nav_messages, 0);
		settle();
		nav.getMenu().performIdentifierAction(R.id.nav_students, 0);
		settle();
		assertEquals(online, StudentsTest.eventNames(main));
	}

	/** The given hour, days from today in the default zone. */
	private static long at(int days, int hour) {
		// Only day, hour and minute are set; seconds and milliseconds keep the current time's
		// values.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, 0);
		return day.getTimeInMillis();
	}

	/**
	 * Four rounds, each advancing the main looper 50 ms and sleeping 25 ms of real time, let work
	 * on other threads finish and post back to the main looper.
	 */
	private static void idle() throws InterruptedException {
		for (int j = 0; j < 4; j++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	/** Adds an event of Sofía (2002) to the data. */
	private static void event(ObjectNode root, long id, long calendarId, String name, boolean allDay, long start) {
		((ArrayNode) root.get("events")).addObject().put("eventId", id).put("calendarId", calendarId).put("name", name)
				.put("allDay", allDay).put("description", "<p>" + name + "</p>").put("meetUrl", "").put("meetType", "")
				.put("meet", false).put("startDate", start).put("endDate", start + 3_600_000L).put("location", "Patio")
				.putArray("studentIds").add(2002);
	}

	/** The list row that shows the named event. */
	private static View row(MainActivity main, String name) {
		List<View> names = new ArrayList<>();
		find(main.findViewById(R.id.event_groups_list), R.id.event_name, names);
		for (View v : names) {
			if (((TextView) v).getText().toString().equals(name)) {
				// An event name's grandparent is its whole row, the view that takes the click.
				return (View) v.getParent().getParent();
			}
		}
		throw new AssertionError("no event " + name);
	}

	private static int color(View row) {
		// getCurrent resolves the background to the drawable in use, whose GradientDrawable fill
		// is the event's colour.
		return ((GradientDrawable) row.findViewById(R.id.event_color).getBackground().getCurrent()).getColor().getDefaultColor();
	}
}
