package com.solletia.player.activity.account.picker;

/**
 * Where a city code stands in the province list: the province's index and the city's index in it.
 */
public class DefaultCityResult {
	public int provinceIndex;
	public int cityIndex;
}
