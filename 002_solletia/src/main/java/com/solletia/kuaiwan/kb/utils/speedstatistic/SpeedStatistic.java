/*
 * Tracks download speed statistics per download, keyed by the app's hash, and uploads them as one
 * JSON array. add opens a SpeedTask with its start time and size, update refreshes every tracked
 * task from the current download list, and submit sends all tasks to the adapter. The single
 * shared instance owns the map.
 */
package com.solletia.kuaiwan.kb.utils.speedstatistic;

import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.data.DownloadApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class SpeedStatistic {
	
	private HashMap<String, SpeedTask> mHashMap = new HashMap<String, SpeedTask>();
	
	private static SpeedStatistic mSpeedStatistic = null;
	
	private SpeedStatistic() {
		
	}
	
	public static SpeedStatistic getInstance() {
		
		if (mSpeedStatistic == null) {
			mSpeedStatistic = new SpeedStatistic();
		}
		return mSpeedStatistic;
	}
	
	public void add(DownloadApp app) {
		SpeedTask task = new SpeedTask();
		task.taskId = UUID.randomUUID().toString();
		task.appId = app.appId;
		task.app = app;
		task.downloadSize = app.currentSize;
		task.connectionTimeStart = System.currentTimeMillis();
		// A second add for the same hash replaces the earlier task and restarts its clock.
		mHashMap.put(app.hash, task);
	}
	
	public void remove(DownloadApp app) {
		mHashMap.remove(app.hash);
	}
	
	public void update(List<DownloadApp> list) {
	
		if (mHashMap.size() <= 0) {
			return;
		}
		
		for (DownloadApp app : list) {
			
			updateTask(app);
		}
	}
	
	private void updateTask(DownloadApp app) {
		
		SpeedTask task = mHashMap.get(app.hash);
		if (task == null) {
			return;
		}
		
		long usedTime = 0;
		
		try {
			
			// 上一次和最后的时间换算差
			usedTime = System.currentTimeMillis() - task.connectionTimeStart;
			
			// 平均速度
			int avgSpeed = 0;
			// Elapsed time is cut to whole seconds, so under one second this divides by zero and
			// the catch keeps the old avgSpeed; e.g. 5,000,000 bytes in 2500 ms gives 5,000,000 /
			// 2 = 2,500,000.
			avgSpeed = (int)((app.currentSize - task.downloadSize) / (usedTime / 1000L));
			
			task.avgSpeed = avgSpeed;
			
		} catch (Exception e) {
			
		}
		
		// 判断当前速度，进行相关的时间处理
		if (app.speedValue > 0) {
			// 有速度
			
			// 初始化连接时间
			if (task.connectionTime == 0) {
				// Set only once: milliseconds from add until the first update with a positive
				// speed.
				task.connectionTime = (int)(System.currentTimeMillis() - task.connectionTimeStart);
			}
			
			// 检查没有速度时间
			if (task.noSpeedTimeStart.size() > task.noSpeedTimeEnd.size()) {
				task.noSpeedTimeEnd.add(System.currentTimeMillis());
			}
			
		} else {
			// 没有速度
			
			if (task.noSpeedTimeStart.size() == task.noSpeedTimeEnd.size()) {
				task.noSpeedTimeStart.add(System.currentTimeMillis());
			}
		}
	}
	
	public void submit(KuaiWanAdapter adapter) {
		
		if (mHashMap.size() <= 0) {
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		
		for (Map.Entry<String, SpeedTask> entry : mHashMap.entrySet()) {
			SpeedTask task = entry.getValue();
			jsonArray.put(task.toJsonObject());
		}
		// Entries come out in HashMap order, not the order they were added.
		adapter.uploadSpeedInfo(jsonArray.toString());
	}
}
