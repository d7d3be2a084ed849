package com.solletia.player.core.player;

import android.content.Context;

import com.solletia.player.core.db.dao.MediaVideoDao;
import com.solletia.player.core.db.dao.TaskInfoDao;

/**
 * 播放历史: local files keep it in the media table (by path), P2P tasks in the task table (by hash).
 */
public class HistoryStore {

	private final Context context;

	public HistoryStore(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Calls back only when the file has a record. */
	public void loadByPath(String path, HistoryCallback callback) {
		HistoryInfo info = new MediaVideoDao(context).getPlayHistory(path);
		if (info != null) {
			callback.onHistoryLoaded(info);
		}
	}

	/** Calls back only when the task has a record. */
	public void loadByHash(String hash, HistoryCallback callback) {
		HistoryInfo info = new TaskInfoDao(context).findHistoryByHash(hash);
		if (info != null) {
			callback.onHistoryLoaded(info);
		}
	}

	/** type 1: hashOrPath is a task hash; type 0: a file path */
	public void save(Context ctx, HistoryInfo info) {
		if (info.type == 1) {
			new TaskInfoDao(ctx).updateHistory(info);
		} else {
			new MediaVideoDao(ctx).updatePlayHistory(info);
		}
	}
}
