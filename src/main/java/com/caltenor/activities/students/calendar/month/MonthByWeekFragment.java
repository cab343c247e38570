/*
 * Draws a month grid for the current student, fetches that month's events and lists the events of
 * the selected day. onCreate turns the "time" argument into the first midnight of its month plus a
 * selected day of the month. showMonth rebuilds the whole grid from month, events and selectedDay,
 * then calls showDay. Moving months, a reload and each event answer all reset or refill events and
 * call showMonth again. As an Observer, the fragment can have its taps switched off and on, and it
 * reloads when the student changes.
 */
package com.caltenor.activities.students.calendar.month;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.students.Observable;
import com.caltenor.activities.students.Observer;
import com.caltenor.activities.students.calendar.CalendarController;
import com.caltenor.activities.students.calendar.EventDetailActivity;
import com.caltenor.activities.students.calendar.Utils;
import com.caltenor.api.model.EventDTO;
import com.caltenor.api.model.EventsDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The Calendar tab: the month of the given time in week rows for the current student, the days
 * with events marked, and the events of the chosen day.
 */
public class MonthByWeekFragment extends Fragment implements Observer {

	public static final String TAG = "MonthByWeekFragment";
	private static final String ARG_TIME = "time";

	private Observable observable;
	private boolean mActionsEnabled = true;
	private FirebaseAnalytics analytics;
	// 00:00 of the first day of the month shown, in the calendar's time zone.
	private Calendar month;
	private int selectedDay;
	private List<EventDTO> events = new ArrayList<>();
	private TextView monthTitle;
	private LinearLayout weeksLayout;
	private TextView dayTitle;
	private LinearLayout dayEventsLayout;
	private View emptyView;

	/**
	 * The second argument is false at every caller and changes nothing.
	 */
	public static MonthByWeekFragment newInstance(long initialTimeMillis, boolean flag) {
		MonthByWeekFragment fragment = new MonthByWeekFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_TIME, initialTimeMillis);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: a time of 14 March at 15:30 gives selectedDay 14, and month becomes 1 March at
		// 00:00 in the device's zone.
		month = Calendar.getInstance(TimeZone.getTimeZone(Utils.getTimeZone(getActivity(), null)));
		month.setTimeInMillis(getArguments().getLong(ARG_TIME));
		selectedDay = month.get(Calendar.DAY_OF_MONTH);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.month_by_week_fragment, container, false);

		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.calendar_tab));
		DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		monthTitle = view.findViewById(R.id.month_title);
		weeksLayout = view.findViewById(R.id.month_weeks);
		dayTitle = view.findViewById(R.id.month_day_title);
		dayEventsLayout = view.findViewById(R.id.month_day_events);
		emptyView = view.findViewById(R.id.month_day_empty);

		// Weekday initials, starting on the locale's first day of the week.
		LinearLayout weekdays = view.findViewById(R.id.month_weekdays);
		// The array is indexed by the Calendar weekday constants from SUNDAY (1) to SATURDAY (7),
		// so index 0 is never read.
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getActivity());
			name.setGravity(Gravity.CENTER);
			// Rotates the weekdays to start at the locale's first day. With MONDAY (2) first: i=0
			// gives (1+0)%7+1=2, Monday, and i=6 gives (1+6)%7+1=1, Sunday.
			name.setText(names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
			weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		view.findViewById(R.id.month_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		view.findViewById(R.id.month_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});

		showMonth();
		loadEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		FragmentManager fragmentManager = this.getParentFragmentManager();
		for (Fragment fragment : fragmentManager.getFragments()) {
			// The screen-view event is sent on each resume, once for every fragment in the parent
			// manager tagged "StudentsFragment".
			if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("StudentsFragment")) {
				LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(), "Calendario");
			}
		}
	}

	private void moveMonth(int amount) {
		if (mActionsEnabled) {
			month.add(Calendar.MONTH, amount);
			// The selection goes back to day 1 because that day exists in every month, while a day
			// such as 31 does not.
			selectedDay = 1;
			// Reopening the tab, or recreating this fragment, comes back to this month.
			CalendarController.getInstance(getActivity()).setTime(month.getTimeInMillis());
			// Updating the arguments makes onCreate, after a recreation, start from the month now
			// shown.
			getArguments().putLong(ARG_TIME, month.getTimeInMillis());
			// The old month's events are cleared first, so no stale markers appear while the new
			// request is in flight.
			events = new ArrayList<>();
			showMonth();
			loadEvents();
		}
	}

	private void loadEvents() {
		// The range runs from 00:00 on day 1 to one millisecond before the next month's first day.
		// For March, that is up to 31 March at 23:59:59.999.
		final long start = month.getTimeInMillis();
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		// getEventsByRange hands its first argument on as the student id.
		AppFacade.getInstance().getEventsByRange(AppSession.getStudentId(), start, next.getTimeInMillis() - 1, new LSCallback<EventsDTO>() {
			@Override
			public void onSuccess(EventsDTO data) {
				// An answer for a month no longer shown, or after the view is gone, is dropped.
				if (isAdded() && getView() != null && start == month.getTimeInMillis()) {
					// The map's comparator never returns 0, so only its values are read, in start order.
					events = new ArrayList<>(data.getEvents().values());
					showMonth();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// On failure, events keeps whatever it held and the error goes to the shared API
				// handler.
				ExceptionHandler.handleAPIException(getActivity(), e);
			}
		});
	}

	/**
	 * Fills the week rows of the month (cells outside it stay empty) and the chosen day's events.
	 */
	private void showMonth() {
		monthTitle.setText(Util.formatDateMonth(month.getTimeInMillis()) + " " + Util.formatDateYear(month.getTimeInMillis()));

		weeksLayout.removeAllViews();
		// The number of empty cells before day 1. Example: a month starting on Wednesday (4) with
		// Monday (2) first gives (4-2+7)%7=2. With Sunday first and a Sunday start it gives 0.
		int leading = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds up to whole weeks. Example: 2 leading cells plus 31 days is 33, and (33+6)/7*7=35
		// cells, which is five rows.
		int cells = (leading + days + 6) / 7 * 7;
		LinearLayout row = null;
		for (int cell = 0; cell < cells; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(getActivity());
				weeksLayout.addView(row);
			}
			View dayView = getLayoutInflater().inflate(R.layout.month_day_cell, row, false);
			row.addView(dayView);
			// Example: with 2 leading cells, cell 2 is day 1 and cell 32 is day 31.
			final int day = cell - leading + 1;
			if (day < 1 || day > days) {
				// INVISIBLE keeps the cell's width, so the later days stay under the right
				// weekday.
				dayView.setVisibility(View.INVISIBLE);
				continue;
			}
			((TextView) dayView.findViewById(R.id.month_day_number)).setText(String.valueOf(day));
			List<EventDTO> dayEvents = eventsOfDay(day);
			View marker = dayView.findViewById(R.id.month_day_marker);
			if (dayEvents.isEmpty()) {
				marker.setVisibility(View.INVISIBLE);
			} else {
				marker.setVisibility(View.VISIBLE);
				// When several events share a day, the marker takes the colour of the first one in
				// the list's order.
				marker.setBackgroundColor(colorOf(dayEvents.get(0)));
			}
			if (day == selectedDay) {
				// Every other cell keeps the layout's own background, because all cells are
				// inflated fresh on each rebuild.
				dayView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.calendar_selected_day));
			}
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActionsEnabled) {
						selectedDay = day;
						// A tap rebuilds the whole grid, which moves the highlight and refreshes
						// the day's event list.
						showMonth();
					}
				}
			});
		}

		showDay();
	}

	private void showDay() {
		dayTitle.setText(Util.formatDateShort(dayStart(selectedDay)));
		dayEventsLayout.removeAllViews();
		List<EventDTO> dayEvents = eventsOfDay(selectedDay);
		emptyView.setVisibility(dayEvents.isEmpty() ? View.VISIBLE : View.GONE);
		for (final EventDTO event : dayEvents) {
			View item = getLayoutInflater().inflate(R.layout.calendar_event_item, dayEventsLayout, false);
			item.findViewById(R.id.calendar_event_color).setBackgroundColor(colorOf(event));
			((TextView) item.findViewById(R.id.calendar_event_name)).setText(event.getName());
			TextView hours = item.findViewById(R.id.calendar_event_hours);
			// All-day events show a fixed label in place of a start-to-end hour range.
			if (event.getAllDay()) {
				hours.setText(R.string.all_day_event_duration);
			} else {
				hours.setText(Util.formatDateHour(event.getStartDate()) + " - " + Util.formatDateHour(event.getEndDate()));
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActionsEnabled) {
						openEvent(event);
					}
				}
			});
			dayEventsLayout.addView(item);
		}
	}

	/**
	 * Since month is at 00:00, setting the day gives that day's midnight.
	 */
	private long dayStart(int day) {
		Calendar calendar = (Calendar) month.clone();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.getTimeInMillis();
	}

	/**
	 * The events that take place on the given day of the month: those starting before its end and
	 * ending after its start, or starting on it.
	 */
	private List<EventDTO> eventsOfDay(int day) {
		long start = dayStart(day);
		Calendar end = (Calendar) month.clone();
		end.set(Calendar.DAY_OF_MONTH, day);
		// Adding one calendar day, rather than 24 hours, keeps day lengths right across time
		// changes. On the last day of the month, it rolls over to the 1st of the next month.
		end.add(Calendar.DAY_OF_MONTH, 1);
		List<EventDTO> dayEvents = new ArrayList<>();
		for (EventDTO event : events) {
			// Example: an event from 09:00 on the 13th to 10:00 on the 14th is listed on both
			// days. A zero-length event at 00:00 on the 14th has an end equal to that day's start,
			// so only the second test includes it.
			if (event.getStartDate() < end.getTimeInMillis() && (event.getEndDate() > start || event.getStartDate() >= start)) {
				dayEvents.add(event);
			}
		}
		return dayEvents;
	}

	private int colorOf(EventDTO event) {
		// Falls back to the app's info colour when the calendar, its hex colour or that string is
		// missing or empty.
		if (event.getCalendar() != null && event.getCalendar().getHexColor() != null && !event.getCalendar().getHexColor().equals("")) {
			return Color.parseColor(event.getCalendar().getHexColor());
		}
		return ContextCompat.getColor(getActivity(), R.color.colorInfo);
	}

	/**
	 * Opens the event's detail with the extras EventsFragment gives EventDetailFragment.
	 */
	private void openEvent(EventDTO event) {
		Bundle data = new Bundle();
		data.putBoolean("allDay", event.getAllDay());
		// The calendar name and colour are only added when the event has a calendar id.
		if (event.getCalendarId() != null) {
			data.putLong("calendarId", event.getCalendarId());
			if (event.getCalendar() != null && event.getCalendar().getName() != null) {
				data.putString("calendarName", event.getCalendar().getName());
			}
			if (event.getCalendar() != null && event.getCalendar().getHexColor() != null) {
				data.putString("calendarHexColor", event.getCalendar().getHexColor());
			}
		}
		data.putLong("eventId", event.getEventId());
		data.putLong("startDate", event.getStartDate());
		data.putLong("endDate", event.getEndDate());
		data.putString("name", event.getName());
		data.putString("location", event.getLocation());
		data.putString("description", event.getDescription());
		if (event.getMeetUrl() != null) {
			data.putString("meetUrl", event.getMeetUrl());
		}
		if (event.getMeetType() != null) {
			data.putString("meetType", event.getMeetType());
		}
		if (event.getMeet() != null) {
			data.putBoolean("meet", event.getMeet());
		}
		Intent intent = new Intent(getActivity(), EventDetailActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the observable from calling reload or the action toggles on a destroyed fragment.
		if (observable != null)
			observable.removeObserver(this);
	}

	@Override
	public MonthByWeekFragment setObservable(Observable observable) {
		// Returns this so the caller can chain setObservable with other calls.
		this.observable = observable;
		return this;
	}

	@Override
	public void disableActions() {
		// While off, month moves, day taps and event taps do nothing. Reloads and arriving event
		// answers still redraw the grid.
		mActionsEnabled = false;
	}

	@Override
	public void enableActions() {
		mActionsEnabled = true;
	}

	@Override
	public void reload() {
		// The session already holds the new student.
		if (getView() != null) {
			// Clears the old student's events before fetching, so the grid never shows them under
			// the new student.
			events = new ArrayList<>();
			showMonth();
			loadEvents();
		}
	}
}
