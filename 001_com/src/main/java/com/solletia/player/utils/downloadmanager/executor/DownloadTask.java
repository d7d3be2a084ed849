/*
 * Holds one download's request settings and its progress fields. It also holds the Downloader
 * working on it and a TaskState that the manager and pool threads update.
 */
package com.solletia.player.utils.downloadmanager.executor;

import java.util.List;
import java.util.Map;

public class DownloadTask {
	public String url;
	public String filePath;
	public String fileName;
	public long totalLength;
	public String mimeType;
	public List<String> backupUrls;
	public Map<String, String> headers;
	public String referer;
	public int threadCount;
	public int retryCount;
	public byte[] data;
	public int priority;

	public int progress; // 进度
	public int errorCode;
	public long position; // 已经下载的字节数
	public int speed; // 下载的速度
	public boolean paused;
	/**
	 * Set when the task is submitted; the manager reads it to cancel or sync progress.
	 */
	public Downloader worker;
	public TaskState state;
	public static int DEFAULT_PRIORITY = -1;
	public String taskKey;

	public DownloadTask() {
		this.paused = false;
		this.state = new TaskState();
	}

	// Two tasks are equal when their keys match.
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			DownloadTask task = (DownloadTask) o;
			// Equality depends on taskKey alone, so two tasks with the same key count as one.
			return task.taskKey.equals(this.taskKey);
		}
	}

}
