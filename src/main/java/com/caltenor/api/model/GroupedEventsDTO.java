package com.caltenor.api.model;

import androidx.recyclerview.widget.SortedList;

import java.util.Date;
import java.util.TreeMap;

/**
 * One page of events grouped by the start of their day; maxSeqId is the highest event id of the
 * page, or 0 when it is empty.
 */
public class GroupedEventsDTO {

	private Long maxSeqId;
	private TreeMap<Date, SortedList<EventDTO>> events;

	public GroupedEventsDTO(Long maxSeqId, TreeMap<Date, SortedList<EventDTO>> events) {
		this.maxSeqId = maxSeqId;
		this.events = events;
	}

	public Long getMaxSeqId() {
		return maxSeqId;
	}

	public TreeMap<Date, SortedList<EventDTO>> getEvents() {
		return events;
	}

}
