package com.solletia.player.activity.account.bean;

/**
 * 城市: its code and name, as read from the province and city data file.
 */
public class CityBean {

	private final int code;
	private final String name;

	public CityBean(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
