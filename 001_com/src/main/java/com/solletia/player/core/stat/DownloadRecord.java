/*
 * Holds one URL's sampling baseline plus accumulated bytes and milliseconds.
 */
package com.solletia.player.core.stat;

class DownloadRecord {
	public String url;

	public int lastDownloadLen;

	public long lastUpdateTime;
	
	public int totalDownloaded;
	
	public long durationMillis;
}
