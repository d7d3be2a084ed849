package com.solletia.player.core.media.scan;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 缩略图生成后，记录在数据库中更新时回调
 */
public interface ThumbnailListener {

	void onDatabaseItemChanged(boolean change, VideoFileInfo item);
}
