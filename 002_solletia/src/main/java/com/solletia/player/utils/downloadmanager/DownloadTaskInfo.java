package com.solletia.player.utils.downloadmanager;

/**
 * What a download service tells of one task: its id and uri, where it is saved, its sizes,
 * rate (bytes a second) and status (KeyConstants.DOWNLOAD_STATE_*).
 */
public class DownloadTaskInfo {

	public String downloadId;
	public String uri;
	public String fileName;
	public String folder;
	public String path;
	public long filelen;
	public long downloadLen;
	public long downloadrate;
	public int status = KeyConstants.DOWNLOAD_STATE_NONE;
	public int fileVersion;
}
