package com.solletia.player.widget.adapter.data;

/**
 * 足迹列表中的一行
 */
public class FootprintItem {
	public String id;
	public String name;
	public String city;
	public String address;
	public String createTime;
	public double lat;
	public double lng;
	public boolean selected;
}
