package com.solletia.player.utils.downloadmanager.excutor;

/**
 * A task's state change as its listeners hear it: the state (KeyConstants.DOWNLOAD_STATE_*),
 * the sizes, and for a failure its reason (KeyConstants.OPERATE_*).
 */
public class DownloadState {

	private final String downloadId;
	private final String uri;
	private final int state;
	private final long downloadLen;
	private final long totalLen;
	private final int errorReason;

	public DownloadState(String downloadId, String uri, int state, long downloadLen, long totalLen, int errorReason) {
		this.downloadId = downloadId;
		this.uri = uri;
		this.state = state;
		this.downloadLen = downloadLen;
		this.totalLen = totalLen;
		this.errorReason = errorReason;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public String getUri() {
		return uri;
	}

	public int getState() {
		return state;
	}

	public long getDownloadLen() {
		return downloadLen;
	}

	public long getTotalLen() {
		return totalLen;
	}

	public int getErrorReason() {
		return errorReason;
	}
}
