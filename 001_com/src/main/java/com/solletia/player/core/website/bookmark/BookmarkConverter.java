package com.solletia.player.core.website.bookmark;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.LinkInfo;

/**
 * 书签 (种子文件中的 qvod 地址) 转换
 */
public class BookmarkConverter {

	/**
	 * @return 地址对应的公开任务, 地址无法解析时为 null
	 */
	public static PreLoadingTask toTask(String bookmarkText) {
		LinkInfo info = HashUtil.parseLinkInfo(bookmarkText);
		if (info == null) {
			return null;
		}
		PreLoadingTask task = new PreLoadingTask();
		task.name = info.name;
		task.hash = info.hash;
		task.size = info.size;
		task.path = bookmarkText.trim();
		task.property = PreLoadingTask.PROPERTY_PUBLIC;
		return task;
	}
}
