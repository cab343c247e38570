package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Event {

	@Id
	private Long eventId;
	private Long relativeId;
	private String name;
	private Boolean allDay;
	private Long calendarId;
	private String description;
	private String meetUrl;
	private String meetType;
	private Boolean meet;
	private Long startDate;
	private Long endDate;
	private String location;

	@Generated
	public Event(Long eventId, Long relativeId, String name, Boolean allDay, Long calendarId, String description, String meetUrl, String meetType, Boolean meet, Long startDate, Long endDate, String location) {
		this.eventId = eventId;
		this.relativeId = relativeId;
		this.name = name;
		this.allDay = allDay;
		this.calendarId = calendarId;
		this.description = description;
		this.meetUrl = meetUrl;
		this.meetType = meetType;
		this.meet = meet;
		this.startDate = startDate;
		this.endDate = endDate;
		this.location = location;
	}

	@Generated
	public Event() {
	}

	public Long getEventId() {
		return this.eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public Long getRelativeId() {
		return this.relativeId;
	}

	public void setRelativeId(Long relativeId) {
		this.relativeId = relativeId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getAllDay() {
		return this.allDay;
	}

	public void setAllDay(Boolean allDay) {
		this.allDay = allDay;
	}

	public Long getCalendarId() {
		return this.calendarId;
	}

	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMeetUrl() {
		return this.meetUrl;
	}

	public void setMeetUrl(String meetUrl) {
		this.meetUrl = meetUrl;
	}

	public String getMeetType() {
		return this.meetType;
	}

	public void setMeetType(String meetType) {
		this.meetType = meetType;
	}

	public Boolean getMeet() {
		return this.meet;
	}

	public void setMeet(Boolean meet) {
		this.meet = meet;
	}

	public Long getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
