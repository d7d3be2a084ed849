/*
 * Holds one download's measurements and turns them into a JSON object for upload. SpeedStatistic
 * fills the fields, and the two time lists pair by index into zero-speed intervals.
 */
package com.solletia.kuaiwan.kb.utils.speedstatistic;

import com.solletia.kuaiwan.kb.data.DownloadApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTask {

	public String taskId;
	public int appId;
	public DownloadApp app;
	
	// 连接时间
	public long connectionTime;
	// 传输的平均速度
	public int avgSpeed;
	// 下载的最初大小
	public long downloadSize;
	
	public long connectionTimeStart;
	public ArrayList<Long> noSpeedTimeStart = new ArrayList<Long>();
	public ArrayList<Long> noSpeedTimeEnd = new ArrayList<Long>();
	
	public void addNoSpeedTime() {
		
		// Opens an interval only when none has ever been recorded.
		if (noSpeedTimeStart.size() == 0) {
			noSpeedTimeStart.add(System.currentTimeMillis());
		}
	}
	
	public JSONObject toJsonObject() {
		
		JSONObject object = new JSONObject();
		
		try {
			
			object.put("taskId", this.taskId);
			object.put("appId", this.appId);
			object.put("connectionTime", this.connectionTime);
			object.put("avgSpeed", this.avgSpeed);
			
			JSONArray array = new JSONArray();
			// Loops over the end list so that an interval still open at upload time is left out;
			// each element is a duration in milliseconds.
			for (int i = 0; i < this.noSpeedTimeEnd.size(); i++)
			{
				long startTime = this.noSpeedTimeStart.get(i);
				long endTime = this.noSpeedTimeEnd.get(i);
				array.put(endTime - startTime);
			}
			object.put("noSpeedTime", array);
			
			return object;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
