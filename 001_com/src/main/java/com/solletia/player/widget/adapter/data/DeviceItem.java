package com.solletia.player.widget.adapter.data;

/**
 * 投屏设备列表的一项; a list sorts the connected and connecting devices first, then by name.
 */
public class DeviceItem implements Comparable<DeviceItem> {

	/** 设备名称 */
	public String name;

	/** 连接状态：0 未连接，1 连接中，2 已连接 */
	public int state;

	/** 设备类型 */
	public int type;

	@Override
	public int compareTo(DeviceItem another) {
		if (state != another.state) {
			return another.state - state;
		}
		String a = name != null ? name : "";
		String b = another.name != null ? another.name : "";
		return a.compareTo(b);
	}
}
