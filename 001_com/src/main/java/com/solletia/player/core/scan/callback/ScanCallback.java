package com.solletia.player.core.scan.callback;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 扫描中视频记录更新（时长、截图）时回调
 */
public interface ScanCallback {

	/** @return 是否为本类型的条目并已更新 */
	boolean refreshItem(VideoFileInfo item);
}
