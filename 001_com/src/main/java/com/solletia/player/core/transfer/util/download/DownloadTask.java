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

	/** 下载服务的状态: 1 等待, 4 下载中, 2 成功, 3 失败, 5 已停止 */
	public int status;
	/** 进度 0..100 */
	public int progress;
	/** 调用者附带的对象 */
	public Object tag;

	public DownloadTask() {
	}

	public DownloadTask(String url, String savePath, Object tag) {
		this.url = url;
		this.savePath = savePath;
		this.tag = tag;
	}
}
