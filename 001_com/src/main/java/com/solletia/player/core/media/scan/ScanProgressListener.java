package com.solletia.player.core.media.scan;

/**
 * 启动时的媒体加载（MediaLoadManager）接收扫描进度
 */
public interface ScanProgressListener {

	/** 一个文件夹扫描完 */
	void onScanDirFinished(int type, String path);

	/** finished 类型（1 视频，2 音乐，3 图片）的扫描全部完成 */
	void advanceScan(int finished);
}
