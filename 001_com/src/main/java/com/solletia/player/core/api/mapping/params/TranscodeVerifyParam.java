package com.solletia.player.core.api.mapping.params;

/**
 * 验证转码设备请求对象
 */
public class TranscodeVerifyParam {

	/**通行证**/
	public String sid;
	
	/**时间戳**/
	public long timestamp;
	
	/**设备能力值**/
	public int device_capacity;
	
	/**设备类型**/
	public String device_type;
	
	/**库版本号**/
	public String kb_ver;
}
