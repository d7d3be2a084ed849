/*
 * Collects user sampling events in memory, one list per type code 12 to 15, and hands a list to a
 * background StatUserSampleTask when it is flushed with a file hash. addParam fills the lists
 * under the object lock, and flush removes one list under that lock before submitting it.
 * sampleRecords caches the StatRecord for each hash; the task fills it, and a type already flagged
 * for a hash is dropped before any task starts. Any other type code is ignored.
 */
package com.solletia.player.core.api.stat;

import com.solletia.player.core.api.mapping.params.StatUserBaseParam;
import com.solletia.player.core.db.model.StatRecord;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.AsyncTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 核心用户采集分析收集类，唯一类
 * 
 */
public class StatUserCollector {
	private final String tag = "StatUserApi";
	private static StatUserCollector instance;

	private final String playInfoKey = "playInfo";
	private final String downloadSpeedKey = "downloadSpeed";
	private final String playSlowKey = "playSlow";
	private final String bufferTimeKey = "bufferTime";

	private Map<String, List<StatUserBaseParam>> pendingParams;
	// hash -> model
	Map<String, StatRecord> sampleRecords;

	private StatUserCollector() {
		pendingParams = new HashMap<String, List<StatUserBaseParam>>();
		sampleRecords = new HashMap<String, StatRecord>();
	}

	public static StatUserCollector getInstance() {
		if (instance == null) {
			instance = new StatUserCollector();
		}
		return instance;
	}

	/**
	 * Any code outside 12 to 15 gives null, which addParam and flush treat as nothing to do.
	 */
	private String typeToKey(int type) {
		switch (type) {
		case 12:
			return playInfoKey;
		case 13:
			return downloadSpeedKey;
		case 14:
			return playSlowKey;
		case 15:
			return bufferTimeKey;
		}
		return null;
	}

	/**
	 * Returns false only when a record exists and its flag for this type is already set. A null
	 * record or any other type code allows sampling.
	 */
	boolean shouldSample(int type, StatRecord record) {
		boolean shouldSample = true;
		if (record != null) {
			if (type == 15
					&& record.isSendBufferTime()) {
				shouldSample = false;
			} else if (type == 12
					&& record.isSendInfo()) {
				shouldSample = false;
			} else if (type == 14
					&& record.isSendSlow()) {
				shouldSample = false;
			} else if (type == 13
					&& record.isSendSpeed()) {
				shouldSample = false;
			}
		}
		return shouldSample;
	}

	public synchronized void addParam(int type, StatUserBaseParam param) {
		String key = typeToKey(type);
		if (key != null) {
			List<StatUserBaseParam> list = pendingParams.get(key);
			if (list == null) {
				list = new ArrayList<StatUserBaseParam>();
				pendingParams.put(key, list);
			}
			list.add(param);
		}
	}

	public void flush(int type, String hash) {
		String key = typeToKey(type);
		if (key != null) {
			List<StatUserBaseParam> list;
			synchronized (this) {
				list = pendingParams.remove(key);
			}
			// Runs after the lock is released, so the cache check and task launch do not hold it.
			submitSample(type, hash, list);
		}
	}

	/**
	 * <p>
	 * 提交统计信息
	 * </p>
	 */
	public void submitSample(int type, String hash,
			List<StatUserBaseParam> params) {

		if (params == null || params.size() == 0) {
			return;
		}

		if (hash == null) {
			return;
		}

		StatRecord record = sampleRecords.get(hash);
		if (!shouldSample(type, record)) {
			// 这个文件加入统计过,丢弃统计
			Logger.debug(tag, "该文件已尝试过样本采集1 " + hash + " - type:" + type);
			return;
		}
		AsyncTasks.execute(new StatUserSampleTask(this, type, hash, params));
	}

	/**
	 * <p>
	 * 清空数据
	 * </p>
	 */
	public synchronized void clear() {
		// Only the pending lists are emptied; sampleRecords keeps its entries.
		pendingParams.clear();
	}
}
