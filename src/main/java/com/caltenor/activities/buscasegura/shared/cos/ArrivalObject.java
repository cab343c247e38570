package com.caltenor.activities.buscasegura.shared.cos;

/**
 * Element type of the arrivals list, base of the ArrivalDay headers and the Arrival rows. The
 * state holds one of the ArrivalState codes; only Arrival rows get one.
 */
public class ArrivalObject {
	private Integer state;

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
