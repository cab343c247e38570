package com.caltenor.business.model;

import com.caltenor.business.dao.SeasonStateConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Season {

	@Id
	private Long id;
	private String name;
	private Long startDate;
	private Long endDate;
	@Convert(converter = SeasonStateConverter.class, columnType = Integer.class)
	private Season.State state;

	@Generated
	public Season(Long id, String name, Long startDate, Long endDate, Season.State state) {
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.state = state;
	}

	@Generated
	public Season() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Season.State getState() {
		return this.state;
	}

	public void setState(Season.State state) {
		this.state = state;
	}

	public enum State {
		ACTIVE(1), INACTIVE(0);

		private final int id;

		State(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

}
