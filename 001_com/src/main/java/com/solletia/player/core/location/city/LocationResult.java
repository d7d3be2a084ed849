package com.solletia.player.core.location.city;

/**
 * 定位结果: the code of the city the device is in (-1 when the location names none).
 */
public class LocationResult {
	public int cityCode = -1;
}
