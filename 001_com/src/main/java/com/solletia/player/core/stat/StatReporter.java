package com.solletia.player.core.stat;

import android.content.Context;

import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.util.PlayerApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面进入统计: counts the entries of each page and saves them (StatApi.savePageInto) on flush.
 * Page numbers beside the file pages' 5 (video) and 6 (music).
 */
public class StatReporter {

	public static final int PAGE_NAVIGATION = 1;
	public static final int PAGE_HOTSITES = 2;
	public static final int FAVORITES_PAGE = 3;
	public static final int THEATER_PAGE = 4;

	private static StatReporter instance;

	private final Map<Integer, Integer> entries = new LinkedHashMap<Integer, Integer>();

	public static synchronized StatReporter getInstance() {
		if (instance == null) {
			instance = new StatReporter();
		}
		return instance;
	}

	/** 保存未保存的计数并释放 */
	public static synchronized void release() {
		if (instance != null) {
			instance.flush();
			instance = null;
		}
	}

	public synchronized void reportPage(int page) {
		Integer count = entries.get(page);
		entries.put(page, count == null ? 1 : count + 1);
	}

	public void report(int page) {
		reportPage(page);
	}

	public synchronized void flush() {
		Context context = PlayerApplication.getAppContext();
		if (context == null) {
			return;
		}
		for (Map.Entry<Integer, Integer> e : entries.entrySet()) {
			StatApi.savePageInto(context, e.getKey(), e.getValue());
		}
		entries.clear();
	}
}
