package com.solletia.player.core.model;

/**
 * 位置信息: coordinates and the address parts of one place.
 */
public class Location implements java.io.Serializable {
	/** 纬度 */
	public double latitude;
	/** 经度 */
	public double longitude;
	public String province;
	public String city;
	public String cityCode;
	public String district;
	public String street;
}
