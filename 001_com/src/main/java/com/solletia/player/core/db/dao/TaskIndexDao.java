package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.solletia.player.core.db.model.PreLoadingTask;

import java.util.List;

/**
 * 索引 (预下载任务) 表, TABLE_PRE_LOAD_TASK: the index controller's names for PreLoadingTaskDao.
 */
public class TaskIndexDao extends PreLoadingTaskDao {

	public TaskIndexDao(Context context) {
		super(context);
	}

	public boolean containsHash(String hash) {
		return existsByColumn(PreLoadingTask.HASH, hash);
	}

	/** 种子文件路径已有索引 */
	public boolean containsPath(String path) {
		return existsByColumn(PreLoadingTask.SAVE_PATH, path);
	}

	public long insert(PreLoadingTask task) {
		return insertTask(task);
	}

	public void insertAll(List<PreLoadingTask> tasks) {
		insertTasks(tasks);
	}

	/** 公开的索引和用户 (owner) 的私有索引 */
	public List<PreLoadingTask> queryByFolder(String owner) {
		return loadTasks(owner);
	}

	public boolean deleteByHash(String hash) {
		return deleteByHashes(new String[] { hash });
	}

	/**
	 * 设置索引 私有 (属于 owner) / 公开
	 */
	public boolean verify(String hash, String owner, boolean isPrivate) {
		ContentValues values = new ContentValues();
		values.put(PreLoadingTask.PROPERTY, isPrivate ? PreLoadingTask.PROPERTY_PRIVATE
				: PreLoadingTask.PROPERTY_PUBLIC);
		values.put(PreLoadingTask.OWNER, isPrivate ? owner : null);
		return updateByHash(hash, values);
	}

	public boolean updateDetail(String hash, int width, int height, int rate, long size,
			int duration, boolean hasDetail) {
		ContentValues values = new ContentValues();
		values.put(PreLoadingTask.WIDTH, width);
		values.put(PreLoadingTask.HEIGHT, height);
		values.put(PreLoadingTask.RATE, rate);
		values.put(PreLoadingTask.SIZE, size);
		values.put(PreLoadingTask.DURATION, duration);
		values.put(PreLoadingTask.HAS_DETAIL, hasDetail ? 1 : 0);
		return updateByHash(hash, values);
	}

	public boolean markDetailLoaded(String hash, boolean hasDetail) {
		ContentValues values = new ContentValues();
		values.put(PreLoadingTask.HAS_DETAIL, hasDetail ? 1 : 0);
		return updateByHash(hash, values);
	}
}
