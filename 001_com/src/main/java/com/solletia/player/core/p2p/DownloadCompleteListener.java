package com.solletia.player.core.p2p;

/**
 * 单个任务下载完成监听器
 */
public interface DownloadCompleteListener {
	void onDownloadComplete(String hash);
}
