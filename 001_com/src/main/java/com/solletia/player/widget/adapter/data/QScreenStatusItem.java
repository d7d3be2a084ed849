package com.solletia.player.widget.adapter.data;

/**
 * 投屏设备能看到的一个 Wi-Fi 网络
 */
public class QScreenStatusItem implements Comparable<QScreenStatusItem> {

	public String ssid;

	/** PSK, WEP, EAP 需要密码 */
	public String security;

	public String password;

	/** 信号强度 */
	public int level;

	/** 连接状态：0 未连接，2 已连接 */
	public int status;

	/** The connected network first, then the strongest. */
	@Override
	public int compareTo(QScreenStatusItem another) {
		if (status != another.status) {
			return another.status - status;
		}
		return another.level - level;
	}
}
