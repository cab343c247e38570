/*
 * Describes a season read from JSON by id, name, start, end and state.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonDTO {

	/**
	 * Any other value read from JSON becomes inactive.
	 */
	public enum State {
		/**
		 * Matched by constant name by default, so the JSON must send these exact lowercase
		 * strings.
		 */
		active,
		@JsonEnumDefaultValue
		inactive
	}

	private Long id;
	private String name;
	/**
	 * Boxed Longs that stay null when absent; unboxing one that is missing throws
	 * NullPointerException.
	 */
	private Long startDate;
	private Long endDate;
	/**
	 * Null when the property is missing; the default constant covers only a present but unknown
	 * value.
	 */
	private State state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

}
