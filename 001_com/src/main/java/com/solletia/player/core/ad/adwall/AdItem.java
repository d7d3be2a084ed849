package com.solletia.player.core.ad.adwall;

import java.io.Serializable;

/**
 * 广告墙中的一项: 服务器给的广告内容, 以及本地的换取和下载状态。
 * type 为 "app"、"partner_app" 或网页广告; got 为已换取。
 * downloadStatus: -1 未下载, 11 等待, 0 下载中, 2 完成, 1 失败, 10 MD5 校验失败, 12 已停止。
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String type;
	/** 应用的下载地址, 网页广告的网址; partner_app 时为来源类型 */
	public String app_url;
	public String app_pkg;
	public String app_md5;
	/** 图标的地址 */
	public String app_icon;
	public int space;
	public AdExchange exchange;

	public boolean got;
	public int downloadStatus = -1;
	public int downloadProgress;

	@Override
	public String toString() {
		return "AdItem[" + id + " " + name + " " + type + " got:" + got + " status:" + downloadStatus + "]";
	}
}
