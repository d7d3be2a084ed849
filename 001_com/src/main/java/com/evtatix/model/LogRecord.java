/*
 * Builds lines of key=value pairs joined by "&" and hands them to Utils.wCode. Device details are
 * kept in a map on one lazily created instance. Every put method first calls wSystemInfo, which
 * writes a "system?" line from that map only while the file at Const.path_code is absent. The
 * other three methods then each write a section that begins with "\r\n" and is marked
 * "distributed?", "pre?" or "connection?".
 */
package com.evtatix.model;

import com.evtatix.core.Const;
import com.evtatix.tools.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogRecord {
	
	private static LogRecord instance = null;
	public static String key_os = "os";
	public static String key_osVersion = "osVersion";
	public static String key_clientVersion = "clientVersion";
	public static String key_devicesId = "deviceId";
	public static String key_start = "start";
	public static String key_end = "end";
	public static String key_logCode = "logCode";
	public static String key_apid = "apid";
	public static String key_account = "account";
	public static String key_ip = "ip";
	public static String key_apErrCode = "apErrCode";
	public static String key_sessionId = "sessionId";
	/**
	 * Only putSystemInfo fills this map, and since it is a HashMap the pairs come out in no fixed
	 * order.
	 */
	public Map<String,String> map_system = new HashMap<String, String>();
	
	private LogRecord(){}
	public static LogRecord getInstance(){
		if(instance==null){
			instance = new LogRecord();
		}
		return instance;
	}
	// Writes the system info only while no instance code file exists yet.
	private void wSystemInfo(){
		StringBuilder sb = new StringBuilder();
		
		File f = new File(Const.path_code);
		if(!f.exists()){
			// The pair count decides where "&" goes: one follows every pair except the last. For
			// example, two pairs give "system?os=a&deviceId=b" in whatever order the map yields
			// them.
			int count = map_system.size();
			sb.append("system?");
			int i = 0;
			for(String key:map_system.keySet()){
				i++;
				sb.append(key +"=" + map_system.get(key));
				if(i<count){
					sb.append("&");
				}
			}
			Utils.wCode(sb.toString());
		}
	}
	public void putSystemInfo(String os,String osVersion,String clientVersion,String deviceId){
		map_system.put(key_os, os);
		map_system.put(key_osVersion, osVersion);
		map_system.put(key_clientVersion, clientVersion);
		map_system.put(key_devicesId, deviceId);
		// Runs after the four puts, so if the line is written now it carries these values. If the
		// code file already exists, nothing is written.
		wSystemInfo();
	}
	public void putDistrebutedInfo(Map<String,String> map){
		wSystemInfo();
		StringBuilder sb = new StringBuilder();
		int num = map.size();
		int count = map.size();
		// An empty map still produces the header on its own, "\r\ndistributed?".
		sb.append("\r\ndistributed?");
		int i = 0;
		for(String key:map.keySet()){
			i++;
			sb.append(key +"=" + map.get(key));
			if(i<num){
				sb.append("&");
			}
		}
		Utils.wCode(sb.toString());
	}
	public void putPreInfo(Map<String,String> map){
		wSystemInfo();
		StringBuilder sb = new StringBuilder();
		int num = map.size();
		sb.append("\r\npre?");
		int i = 0;
		for(String key:map.keySet()){
			i++;
			sb.append(key +"=" + map.get(key));
			if(i<num){
				sb.append("&");
			}
		}
		Utils.wCode(sb.toString());
	}
	public void putConnection(Map<String,String> map){
		wSystemInfo();
		StringBuilder sb = new StringBuilder();
		int num = map.size();
		int count = map.size();
		sb.append("\r\nconnection?");
		int i = 0;
		for(String key:map.keySet()){
			i++;
			sb.append(key +"=" + map.get(key));
			if(i<num){
				sb.append("&");
			}
		}
		Utils.wCode(sb.toString());
	}
}
