package com.solletia.player.widget.adapter.data;

/**
 * 投屏设备列表的一项
 */
public class DeviceItem {

	/** 设备名称 */
	public String name;

	/** 连接状态：0 未连接，1 连接中，2 已连接 */
	public int state;

	/** 设备类型 */
	public int type;
}
