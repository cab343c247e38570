package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.students.calendar.EventDetailActivity;
import com.caltenor.activities.students.calendar.month.MonthByWeekFragment;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1000dp")
public class CalendarTest extends AppTest {

	/** The tab shows this month's events of the current student, the next month's after moving, and opens an event. */
	@Test
	public void calendarTabShowsMonthsOfStudentAndOpensEvent() throws Exception {
		MainActivity main = openCalendar();
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(day15().getTime()).toLowerCase(),
				text(main, R.id.month_title).toLowerCase());

		for (int d = 16; d <= 28; d++) {
			assertEquals("mark of day " + d, View.VISIBLE, day(main, d).findViewById(R.id.month_day_marker).getVisibility());
		}
		View day15 = day(main, 15);
		assertEquals(View.VISIBLE, day15.findViewById(R.id.month_day_marker).getVisibility());
		day15.performClick();
		assertEquals(List.of("Feria de ciencias"), dayEvents(main));

		main.findViewById(R.id.month_next).performClick();
		settle();
		day(main, 10).performClick();
		assertEquals(List.of("Concierto"), dayEvents(main));

		ViewGroup events = main.findViewById(R.id.month_day_events);
		events.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
		assertEquals("Concierto", text(activity, R.id.event_detail_title));
		assertEquals("Aula 5", text(activity, R.id.event_detail_location));
	}

	/** After choosing another student, the tab shows that student's events. */
	@Test
	public void calendarReloadsForChosenStudent() throws Exception {
		MainActivity main = openCalendar();
		StudentsTest.choose(main, "Luis Pérez");
		day(main, 15).performClick();
		assertEquals(List.of("Visita al museo"), dayEvents(main));
	}

	/**
	 * Signs in as ana.perez (Sofía current) with events on the 15th for Sofía and Luis, on each day
	 * from the 16th to the 28th for Sofía (fourteen of hers in the month) and on the next month's 10th
	 * for Sofía, and opens the Calendar tab.
	 */
	private MainActivity openCalendar() throws Exception {
		Calendar later = day15();
		later.add(Calendar.MONTH, 1);
		later.set(Calendar.DAY_OF_MONTH, 10);
		data(root -> {
			((ArrayNode) root.get("events")).removeAll();
			event(root, 8101, 2002, "Feria de ciencias", day15().getTimeInMillis());
			event(root, 8102, 2001, "Visita al museo", day15().getTimeInMillis());
			event(root, 8103, 2002, "Concierto", later.getTimeInMillis());
			for (int d = 16; d <= 28; d++) {
				event(root, 8100 + d, 2002, "Ensayo " + d, day15().getTimeInMillis() + (d - 15) * 86_400_000L);
			}
		});
		MainActivity main = signInTo("ana.perez", "ana123");
		TabLayout tabs = main.findViewById(R.id.students_tabs);
		tabs.getTabAt(tabs.getTabCount() - 1).select();
		settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.students_container) instanceof MonthByWeekFragment);
		return main;
	}

	/** 10:00 on the 15th of this month. */
	private static Calendar day15() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.set(Calendar.HOUR_OF_DAY, 10);
		return day;
	}

	private static void event(ObjectNode root, long id, long studentId, String name, long start) {
		((ArrayNode) root.get("events")).addObject().put("eventId", id).put("calendarId", 81).put("name", name)
				.put("allDay", false).put("description", "<p>" + name + "</p>").put("meetUrl", "").put("meetType", "")
				.put("meet", false).put("startDate", start).put("endDate", start + 3_600_000L).put("location", "Aula 5")
				.putArray("studentIds").add(studentId);
	}

	/** The cell of the given day in the month shown. */
	private static View day(MainActivity main, int day) {
		ViewGroup weeks = main.findViewById(R.id.month_weeks);
		for (int w = 0; w < weeks.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) weeks.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				if (cell.isShown() && text(cell, R.id.month_day_number).equals(String.valueOf(day))) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The names listed for the chosen day. */
	private static List<String> dayEvents(MainActivity main) {
		ViewGroup events = main.findViewById(R.id.month_day_events);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < events.getChildCount(); i++) {
			names.add(text(events.getChildAt(i), R.id.calendar_event_name));
		}
		return names;
	}
}
