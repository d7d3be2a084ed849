/*
 * Holds tunable settings with defaults: the retry count for scanning for the access-point creator,
 * the preview bitmap width in pixels, the room scan interval, the room member cap and two storage
 * paths. Every setter returns the same instance, so calls chain, e.g. new
 * TTConfig().setMaxRoomMemberCount(3).setScanApInteval(2000).
 */
package com.solletia.tuitui.sdk;

public class TTConfig {
	
	private int scanApCreatorMaxRetryTimes = 5; // retry 5 timees by default
	private int previewBitmapWidth = 100; // preview bitmap width in pixel
	private int scanApInteval = 5000; //扫描新的房间间隔
	private int maxRoomMemberCount = 5; // 房间最多只允许5人
	/**
	 * Both paths have no default, so their getters return null until the matching setter is
	 * called.
	 */
	private String saveFilePath;
	private String savePreviewPath;

	public int getMaxRoomMemberCount() {
		return maxRoomMemberCount;
	}

	public int getPreviewBitmapWidth() {
		return previewBitmapWidth;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public String getSavePriviewPath() {
		return savePreviewPath;
	}

	public int getScanApCreatorMaxRetry() {
		return scanApCreatorMaxRetryTimes;
	}

	public int getScanApInteval() {
		return scanApInteval;
	}

	public TTConfig setMaxRoomMemberCount(int maxRoomMemberCount) {
		this.maxRoomMemberCount = maxRoomMemberCount;
		return this;
	}

	public TTConfig setPreviewBitmapWidth(int previewBitmapWidth) {
		this.previewBitmapWidth = previewBitmapWidth;
		return this;
	}

	public TTConfig setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
		return this;
	}

	public TTConfig setSavePreviewPath(String savePreviewPath) {
		this.savePreviewPath = savePreviewPath;
		return this;
	}

	public TTConfig setScanApCreatorMaxRetry(int scanApCreatorMaxRetryTimes) {
		this.scanApCreatorMaxRetryTimes = scanApCreatorMaxRetryTimes;
		return this;
	}

	public TTConfig setScanApInteval(int scanApInteval) {
		this.scanApInteval = scanApInteval;
		return this;
	}
	
}
