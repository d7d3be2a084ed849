package com.solletia.player.core.log.location.model;

/**
 * 位置信息: latitude and longitude in degrees.
 */
public class LocationInfo {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
