/*
 * Measures average P2P download speed per URL by sampling the native task's downloaded length.
 * refreshTask registers a URL or sets its baseline byte count and time. sampleTask then adds the
 * byte and time delta to the record's totals and clears the baseline time, so each counted sample
 * needs a prior refreshTask. reportAndRemove drops the record and, when the totals qualify, queues
 * and flushes an average-speed param as stat 13.
 */
package com.solletia.player.core.stat;

import com.solletia.player.core.api.mapping.params.StatDownloadSpeedParam;
import com.solletia.player.core.api.stat.StatUserCollector;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PJniWrapper;

import java.util.HashMap;

public class DownloadSpeedCollector {
	
	// 单例
	private static DownloadSpeedCollector instance = null;
	
	/**
	 * Records keyed by URL; only refreshTask adds entries and only reportAndRemove removes them.
	 */
	private HashMap<String, DownloadRecord> tasks = new HashMap<String, DownloadRecord>();
	
	private DownloadSpeedCollector() {
	}

	public static synchronized DownloadSpeedCollector getInstance() {
		if (instance == null) {
			instance = new DownloadSpeedCollector();
		}

		return instance;
	}

	/** drops the collected stats (StatCleaner) */
	static synchronized void release() {
		instance = null;
	}
	
	/**
	 * 记录任务当前的下载量和时间，作为下次采样的起点
	 */
	public void refreshTask(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		
		DownloadRecord record = tasks.get(url);
		
		NetTaskInfo taskInfo = P2PJniWrapper.queryTask(url);
		
		if (taskInfo != null) {
			if (record == null) {
				record = new DownloadRecord();
				record.url = url;
				record.lastUpdateTime = System.currentTimeMillis();
				record.lastDownloadLen = taskInfo.downloadlen;
			
				tasks.put(url, record);
			} else {
				// 已经存在则采样
				record.lastUpdateTime = System.currentTimeMillis();
				record.lastDownloadLen = taskInfo.downloadlen;
			}
		}
	}
	
	/**
	 * 移除任务，满足条件时上报平均下载速度
	 */
	public void reportAndRemove(String url, int updateType) {
		DownloadRecord record = tasks.remove(url);
		
		if (record != null) {
			// Converts the totals to seconds and KB: for example, 120000 ms and 245760 bytes give
			// 120 s and 240 KB, reported as 2 KB/s.
			int duration = (int) (record.durationMillis / 1000);
			int totalLen = record.totalDownloaded / 1024;
			// Reports only when more than 60 s elapsed and the integer average is at least 1 KB/s.
			// The duration test short-circuits before the division, so it never divides by zero.
			if (totalLen <= 0 || duration <= 60 || totalLen / duration <= 0) {
				// 空或小于1分钟或平均速度小于1KB，不上报
				record.durationMillis = 0;
				record.totalDownloaded = 0;
			} else {
				StatDownloadSpeedParam param = new StatDownloadSpeedParam();
				param.avgSpeed = totalLen / duration;
				param.updateType = updateType;
				
				StatUserCollector.getInstance().addParam(13, param);
				
				StatUserCollector.getInstance().flush(13, url);
			}
		}
	}
	
	public void refreshAllTasks() {
		for (String url : tasks.keySet()) {
			refreshTask(url);
		}
	}
	
	public int getPeriodicType() {
		return 1;
	}
	
	public void sampleTask(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		
		DownloadRecord record = tasks.get(url);
		
		if (record != null) {
			NetTaskInfo taskInfo = P2PJniWrapper.queryTask(url);
			if (taskInfo != null && record != null) {
				int downloadLen = taskInfo.downloadlen;
				int delta = downloadLen - record.lastDownloadLen;
				long now = System.currentTimeMillis();
				long millis = now - record.lastUpdateTime;
				// Accumulates only when more than 512 bytes arrived over more than a minute since
				// a baseline set by refreshTask; a lastUpdateTime of 0 means there is no baseline.
				if (delta > 512 && millis > 60 * 1000 && record.lastUpdateTime != 0) {
					// 增量要大512B & 采样间隔超过1分钟(毫秒) 
					
					record.totalDownloaded += (downloadLen - record.lastDownloadLen);
					record.lastDownloadLen = downloadLen;
					
					record.durationMillis += now - record.lastUpdateTime;
					record.lastUpdateTime = 0;
					
				} else {
					// 记录点
					record.lastDownloadLen = downloadLen;
					// Keeps the new byte count but still clears the time, so a short or small
					// interval is dropped rather than carried into the next one.
					record.lastUpdateTime = 0;
				}
			}
		}
	}

	public void sampleAllTasks() {
		for (String url : tasks.keySet()) {
			sampleTask(url);
		}
	}
	
	public int getFinalType() {
		return 2;
	}
	
}
