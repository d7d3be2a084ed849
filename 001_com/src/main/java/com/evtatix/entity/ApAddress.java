package com.evtatix.entity;

/**
 * 上报的热点地址信息
 */
public class ApAddress {
	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String token;
	private long userId;
	private String mac;
	private int apid;
	private String time;
	private int connected;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setApid(int apid) {
		this.apid = apid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setConnected(int connected) {
		this.connected = connected;
	}
}
