/*
 * Stat record of type 29 that describes the device, with each value under a numeric key from 62 to
 * 76. It covers the OS version, screen size and density, CPU details, brand and model, and memory
 * sizes. It also covers the pad flag, operator, CPU frequency, MAC address and whether a map
 * service is present. Unlike most records here, its TYPE constant is private.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 设备统计参数
 * 
 */
public class DeviceStatParam extends CommonStatBaseParam {
	private static final int TYPE = 29;
	public DeviceStatParam() {
		setType(TYPE);
	}
	@JsonProperty("62")
	public String osVersion;

	@JsonProperty("63")
	public int width;

	@JsonProperty("64")
	public int height;

    @JsonProperty("65")
    public float density;
	@JsonProperty("66")
	public String cpuType;

	@JsonProperty("67")
	public String cpuArch;
	@JsonProperty("68")
	public String brand;
	@JsonProperty("69")
	public String model;
	/**
	 * 系统内存
	 */
	@JsonProperty("70")
	public long ram;

	/**
	 * 是否是平板 0：不是，1：是
	 */
	@JsonProperty("71")
	public int isPad;
	/**
	 * 运营商
	 */
	@JsonProperty("72")
	public int operator;

	/**
	 * cpu 频率(MHZ)
	 */
	@JsonProperty("73")
	public int cpuFrequency;

    /**
     * 机身内存
     */
    @JsonProperty("74")
    public long rom;
	/**
	 * mac地址
	 */
	@JsonProperty("75")
	public String mac;

	/**
	 * 是否有谷歌地图 0：没有，1：有
	 */
	@JsonProperty("76")
	public int hasGoogleMap;
}
