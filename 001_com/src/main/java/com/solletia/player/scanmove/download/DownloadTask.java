package com.solletia.player.scanmove.download;

/**
 * One file to download: where from, where to, and whether it is an offline task (taskType 1).
 */
public class DownloadTask {
	public String url;
	public String savePath;
	public int taskType;
	/** 0..100 */
	public int progress;
	public boolean finished;
	public boolean failed;
	public boolean cancelled;
}
