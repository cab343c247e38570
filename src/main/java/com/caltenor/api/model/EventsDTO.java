package com.caltenor.api.model;

import java.util.Date;
import java.util.TreeMap;

/**
 * The events of a date range keyed by their start; maxSeqId is the highest event id, or 0 when
 * there is none.
 */
public class EventsDTO {

	private Long maxSeqId;
	private TreeMap<Date, EventDTO> events;

	public EventsDTO(Long maxSeqId, TreeMap<Date, EventDTO> events) {
		this.maxSeqId = maxSeqId;
		this.events = events;
	}

	public Long getMaxSeqId() {
		return maxSeqId;
	}

	public TreeMap<Date, EventDTO> getEvents() {
		return events;
	}

}
