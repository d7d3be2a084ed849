package com.solletia.player.core.transfer.util.download;

/**
 * 下载任务: the address, where the file goes, and its state
 */
public class DownloadTask {
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILED = 3;

	public String url;
	public String savePath;
	public int state;
}
