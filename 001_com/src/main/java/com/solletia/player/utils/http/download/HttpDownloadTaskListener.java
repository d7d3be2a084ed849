package com.solletia.player.utils.http.download;

/**
 * HttpDownloadTask 的进度回调（在下载线程上调用）
 */
public interface HttpDownloadTaskListener {

	/** 准备连接 */
	void onDownloadPrepare();

	/** 已连上，开始接收 */
	void onDownloadStart();

	/** 进度 0..100 */
	void onDownloadProgress(int progress);

	void onDownloadSuccess();

	/** 1 网络错误，2 文件写入错误 */
	void onDownloadError(int errorCode);

	/** 被 stop 中止 */
	void onDownloadStop();
}
