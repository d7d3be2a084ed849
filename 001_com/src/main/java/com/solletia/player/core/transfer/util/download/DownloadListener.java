package com.solletia.player.core.transfer.util.download;

/**
 * 下载服务中任务状态的监听器
 */
public interface DownloadListener {

	/** 任务的 status 或 progress 改变 */
	void onDownloadStatusChanged(DownloadTask task);

	/** 任务结束, success 为是否下载成功 */
	void onDownloadResult(boolean success);
}
