package com.solletia.player.core.website;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.model.TaskInfo;

import java.util.List;

/**
 * 上传离线收藏: 上传失败或未上传的收藏网站
 */
class UploadOfflineBookmarksTask implements Runnable {
	final BookmarkController2 controller;

	UploadOfflineBookmarksTask(BookmarkController2 controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		BookmarkDao bookmarkDb = controller.bookmarkDb;
		if (bookmarkDb != null) {
			List<TaskInfo> offline = bookmarkDb.queryOfflineBookmarks();
			if (offline != null && offline.size() > 0) {
				controller.uploadBookmarks(offline);
			}
		}
	}
}
