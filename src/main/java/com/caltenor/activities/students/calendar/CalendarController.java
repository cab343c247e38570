package com.caltenor.activities.students.calendar;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * Keeps the time the calendar is looking at, one per activity, so the Calendar tab, which builds a
 * new MonthByWeekFragment each time it opens, comes back to the month the user last moved to.
 */
public class CalendarController {

	private static final WeakHashMap<Context, CalendarController> instances = new WeakHashMap<>();

	private long time = System.currentTimeMillis();

	public static CalendarController getInstance(Context context) {
		CalendarController controller = instances.get(context);
		if (controller == null) {
			controller = new CalendarController();
			instances.put(context, controller);
		}
		return controller;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
