/*
 * Serializable record of a detected node that can play video, filled from JSON through public
 * fields. The type field defaults to TYPE_SERVER (0), and TYPE_LAN_PC (1) is the other value
 * defined here. The JSON key file_count is renamed to fileCount.
 */
package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 侦测到的别的播放器支持的视频节点
 * 
 */
public class ScanNode implements Serializable {

	private static final long serialVersionUID = -8869998881609541833L;
	public String name;
	public String address;
	public int type = TYPE_SERVER;
	/**
	 * 是否能够播放
	 */
	public boolean isEnable;

	public String lat;
	
	public String lng;
	
	public int distance;
	
	
	public String targetLanAdress;

	public static final int TYPE_SERVER = 0;

	public static final int TYPE_LAN_PC = 1;
	
	public long nodeid;
	
	@JsonProperty("file_count")
	public int fileCount;
}
