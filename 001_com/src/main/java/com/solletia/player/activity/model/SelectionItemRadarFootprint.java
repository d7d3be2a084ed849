package com.solletia.player.activity.model;

/**
 * 被选中的一条雷达足迹 (sent as JSON, opened by RadarFootstepHandler)
 */
public class SelectionItemRadarFootprint extends SelectionItemBase {
	public String id;
	public String city;
	public String address;
	public double lat;
	public double lng;
}
