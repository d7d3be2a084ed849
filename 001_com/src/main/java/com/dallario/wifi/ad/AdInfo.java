/*
 * Serializable record of one ad: its code, material URL, click-through URL, whether it was
 * clicked, when it was shown and its space id. AdCacheManager queues these for payback and stores
 * them as snapshots.
 */
package com.dallario.wifi.ad;

import java.io.Serializable;

public class AdInfo implements Serializable {
	
	private int id = 0; // 访问id
	private String adCode; // 广告code
	private String adUrl; // 广告素材url
	private String clickUrl; // 点击广告的跳转url
	private boolean clicked = false; // 是否点击广告
	/**
	 * Starts as an empty string rather than null, and is passed unchanged to the payback request
	 * on resend.
	 */
	private String displayTime = ""; // 广告展示时间
	private String spaceId;
	/**
	 * Fixed so files saved by AdCacheManager stay readable; changing it makes ObjectInputStream
	 * reject the old files, and load then starts with empty state.
	 */
	private static final long serialVersionUID = -5632373843443955246L;
	
	public AdInfo() {
		super();
	}
	
	public AdInfo(String adCode, String adUrl, String clickUrl) {
		this();
		this.adCode = adCode;
		this.adUrl = adUrl;
		this.clickUrl = clickUrl;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public int getId() {
		return id;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public boolean isClicked() {
		return clicked;
	}
	
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	@Override
	public String toString() {
		// spaceId is not part of the text, so logged entries do not show their space.
		return "AdInfo [id=" + id + ", adCode=" + adCode + ", adUrl=" + adUrl
				+ ", clickUrl=" + clickUrl + ", clicked=" + clicked
				+ ", displayTime=" + displayTime + "]";
	}

}
