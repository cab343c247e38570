package com.caltenor.api.model;

/**
 * Body that sets an arrival's state, sent as {"state": n}.
 */
public class ArrivalStatePayload {

	private int state;

	public ArrivalStatePayload(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

}
