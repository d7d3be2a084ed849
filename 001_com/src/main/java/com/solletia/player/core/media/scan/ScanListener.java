package com.solletia.player.core.media.scan;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 本地文件管理器接收 MediaScanner 的扫描结果
 */
public interface ScanListener {

	/** 数据库中的一条记录读出 */
	void onRecordLoaded(VideoFileInfo fileInfo);

	/** 扫到一个文件；返回 false 时略过它 */
	boolean onScanFile(String path, String savedPath, String title, long size, int formatType);

	/** 扫描结束，addedCount 为新加入数据库的文件数 */
	void onScanFinish(int addedCount);

	void onScanProgress(int progress, String currentPath);
}
