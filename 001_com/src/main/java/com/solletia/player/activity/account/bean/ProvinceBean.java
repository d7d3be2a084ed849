package com.solletia.player.activity.account.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份: its code, name and cities.
 */
public class ProvinceBean {

	private final int code;
	private final String name;
	private final List<CityBean> citys = new ArrayList<CityBean>();

	public ProvinceBean(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<CityBean> getCitys() {
		return citys;
	}
}
