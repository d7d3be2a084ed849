package com.solletia.player.core.p2p;

/**
 * 下载结束监听器 (任务失败或全部完成)
 */
public interface DownloadFinishedListener {
	void onDownloadFinished(String hash);
}
