package com.solletia.player.core.vip;

/**
 * 用户所在地: the names of the user's province and city, kept beside the user info.
 */
public class VipUserExtra {
	public String provinceName;
	public String cityName;
}
