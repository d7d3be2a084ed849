package com.solletia.player.core.api.mapping.result;

/**
 * 一条足迹：地点和记录时间 (create_time 为秒)
 */
public class FootDetail {
	public long fpid;
	public String city;
	public String name;
	public String address;
	public double lat;
	public double lng;
	public long create_time;
}
