package com.caltenor.api.model;

/**
 * Body that registers the device's push token, sent as {"deviceToken": "..."}.
 */
public class DeviceTokenPayload {

	private String deviceToken;

	public DeviceTokenPayload(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

}
