package com.evtatix.model;

import android.os.Environment;

import com.evtatix.tools.RWFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Collects Record entries for one timed run on a single shared instance and writes a report to a
 * fixed file under external storage. Calls must come in the order setStartTime, then putRecord for
 * each step, then setEndTime. This is because setStartTime clears the list and setEndTime writes
 * the report through RWFile.wToFile.
 */
public class RecordTime {
	private static RecordTime instance = null;
	private String path = Environment.getExternalStorageDirectory() + "/wifiin/record.txt";
	private ArrayList<Record> list = new ArrayList<Record>();
	private String startTime = "";
	private String endTime = "";
	private String op;
	private long startMillis = 0;
	private long endMillis = 0;
	
	private RecordTime(){}
	
	private String formatTime(long millis){
		// Builds a new SimpleDateFormat on every call, with millisecond precision in the default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(millis);
	}
	
	public static RecordTime getInstance(){
		if(instance==null){
			instance = new RecordTime();
		}
		return instance;
	}
	public String getRecord(){
		StringBuilder sb = new StringBuilder();
		sb.append("开始时间："+startTime+"\r\n");
		sb.append("连接地址："+op+"正式库地址"+"\r\n");
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).toString());
		}
		sb.append("结束时间："+endTime+"\r\n");
		// Integer division drops the fraction, so a total of 2500 ms prints as 2.
		sb.append("总耗时间："+(endMillis-startMillis)/1000 +"秒"+"\r\n");
		sb.append("-----------------------\r\n");
		return sb.toString();
	}
	public void putRecord(Record record){
		list.add(record);
	}
	public void setEndTime(long end) {
		endTime = formatTime(end);
		endMillis = end;
		RWFile.wToFile(path,getRecord());
	}
	public void setStartTime(long startTime,String op) {
		this.op = op;
		this.startTime = formatTime(startTime);
		startMillis = startTime;
		list.clear();
	}
}
