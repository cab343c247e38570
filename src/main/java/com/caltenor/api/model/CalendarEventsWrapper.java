/*
 * Holds one JSON answer with a list of events and a separate list of calendars; each event carries
 * only a calendarId, so its CalendarDTO is found in the second list.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CalendarEventsWrapper {

	private List<EventDTO> events;
	private List<CalendarDTO> calendars;

	public List<EventDTO> getEvents() {
		return events;
	}

	public void setEvents(List<EventDTO> events) {
		this.events = events;
	}

	public List<CalendarDTO> getCalendars() {
		return calendars;
	}

	public void setCalendars(List<CalendarDTO> calendars) {
		this.calendars = calendars;
	}

}
