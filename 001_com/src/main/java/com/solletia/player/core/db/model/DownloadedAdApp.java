package com.solletia.player.core.db.model;

/**
 * 已下载的广告应用（T_DOWNLOAD_ADS_APP 的一行），用于安装后领取积分
 */
public class DownloadedAdApp {
	public long id;
	public String userId;
	public String adId;
	public String appPackage;
	public String appExchangeSpace;

	public DownloadedAdApp() {
	}

	public DownloadedAdApp(String userId, String adId, String appPackage, String appExchangeSpace) {
		this.userId = userId;
		this.adId = adId;
		this.appPackage = appPackage;
		this.appExchangeSpace = appExchangeSpace;
	}
}
