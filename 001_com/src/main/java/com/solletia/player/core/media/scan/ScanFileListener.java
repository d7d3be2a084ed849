package com.solletia.player.core.media.scan;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 启动时的媒体加载（MediaLoadManager）接收扫到的每个文件
 */
public interface ScanFileListener {

	/** 文件所在文件夹 path 是否在 type 类型的待扫描路径中；name 文件名，ext 扩展名 */
	boolean isInScanPath(String path, String name, String ext, long length, int type);

	/** 过滤掉的文件不再通知 */
	boolean isFiltered(VideoFileInfo item);

	void onItemChanged(VideoFileInfo item);

	/** change 为 true 表示数据库中新加入了这条记录 */
	void onDatabaseItemChanged(boolean change, VideoFileInfo item);
}
