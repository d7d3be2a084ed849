package com.solletia.player.core;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 视频数据扫描回调接口
 */
public interface VideoScanListener {

	/**
	 * 条目添加时回调
	 * 
	 * @param item
	 *            数据条目信息
	 */
	void onItemAdded(VideoFileInfo item);

	/**
	 * 扫描任务完成时回调
	 */
	void onScanFinished();
}
