/*
 * Holds one calendar event read from JSON: its name, times, place, the calendar it belongs to and
 * optional online-meeting data. Identity rests on eventId alone through equals and hashCode, so
 * sets and map keys treat two objects with the same id as one event even when their other fields
 * differ.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * calendar is attached by the client from the calendars of the same answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDTO {

	private Long eventId;
	private String name;
	private Boolean allDay;
	private Long calendarId;
	private String description;
	private String meetUrl;
	private String meetType;
	/**
	 * meet, meetType and meetUrl are separate nullable fields; nothing here ties them together or
	 * checks that they agree.
	 */
	private Boolean meet;
	/**
	 * Start and end are boxed Longs that stay null when absent; unboxing a missing one throws
	 * NullPointerException.
	 */
	private Long startDate;
	private Long endDate;
	private String location;
	private CalendarDTO calendar;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getAllDay() {
		return allDay;
	}

	public void setAllDay(Boolean allDay) {
		this.allDay = allDay;
	}

	public Long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMeetUrl() {
		return meetUrl;
	}

	public void setMeetUrl(String meetUrl) {
		this.meetUrl = meetUrl;
	}

	public String getMeetType() {
		return meetType;
	}

	public void setMeetType(String meetType) {
		this.meetType = meetType;
	}

	public Boolean getMeet() {
		return meet;
	}

	public void setMeet(Boolean meet) {
		this.meet = meet;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public CalendarDTO getCalendar() {
		return calendar;
	}

	public void setCalendar(CalendarDTO calendar) {
		this.calendar = calendar;
	}

	/**
	 * Two events are equal when their event ids are.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing classes instead of using instanceof keeps equals symmetric, so an instance of
		// a subclass never equals a plain EventDTO.
		if (o == null || getClass() != o.getClass()) return false;
		// Objects.equals treats two null ids as equal, so all events without an id compare equal
		// to each other; two events with id 7 are equal whatever their names.
		return Objects.equals(eventId, ((EventDTO) o).eventId);
	}

	@Override
	public int hashCode() {
		// Must stay in step with equals: Objects.hashCode gives 0 for a null id, so every event
		// without an id falls into the same hash bucket.
		return Objects.hashCode(eventId);
	}

}
