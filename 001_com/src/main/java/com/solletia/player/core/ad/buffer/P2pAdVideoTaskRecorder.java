/*
 * Keeps, in a private SharedPreferences file, one entry per P2P ad task: the task hash as the key
 * and its local creation time as the value. P2pAdVideoDownloader records a hash when it creates a
 * task and removes it on delete, and reads all keys to pause, start or delete every task. Each
 * change is written with commit(), which writes synchronously.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * P2P广告下载任务记录器
 */
public class P2pAdVideoTaskRecorder {

	/** SharedPreferences */
	private static SharedPreferences preferences;

	/**
	 * 获取所有的任务HASH值,无则返回null
	 * @param context
	 * @return
	 */
	public static Set<String> getAllTaskHashes(Context context) {
		Map<String, ?> all = getPreferences(context).getAll();
		// The keys of the stored map are the task hashes; an empty file gives an empty set, which
		// callers check for.
		return all != null ? all.keySet() : null;
	}

	/**
	 * 移除某个下载任务记录
	 * @param context
	 * @param taskHash
	 */
	public static void removeTask(Context context, String taskHash) {
		if (taskHash != null) {
			getPreferences(context).edit().remove(taskHash).commit();
		}
	}

	/**
	 * 获取SharedPreferences
	 * @return
	 */
	private static SharedPreferences getPreferences(Context context) {
		return preferences != null
				? preferences : context.getSharedPreferences("P2pAdVideoTaskRecorder", Context.MODE_PRIVATE);
	}

	/**
	 * 记录一个下载任务
	 * @param context
	 * @param taskHash
	 */
	public static void recordTask(Context context, String taskHash) {
		if (taskHash != null) {
			// The time string is stored only as the value; no shown code reads it back.
			String createTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA).format(new Date());
			getPreferences(context).edit().putString(taskHash, createTime).commit();
		}
	}
}
