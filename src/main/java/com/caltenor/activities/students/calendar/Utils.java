package com.caltenor.activities.students.calendar;

import android.content.Context;

import java.util.TimeZone;

public class Utils {

	/**
	 * The time zone id the calendar and the arrival screens use: the device's. The callback is
	 * not needed, as the zone is known at once.
	 */
	public static String getTimeZone(Context context, Runnable callback) {
		return TimeZone.getDefault().getID();
	}
}
