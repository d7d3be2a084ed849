/*
 * Join-room reply bound from numeric JSON keys: connection id, ip and port, online count, time
 * left, block state and time, and further room values.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspJoinRoomData {

	@JsonProperty("2")
	public int connectionID;
	
	@JsonProperty("26")
	public String ip;
	
	@JsonProperty("27")
	public int port;
	
	@JsonProperty("25")
	public int onlineCount;
	
	/**
	 * Read as a long here but as an int in TTRspKeepAliveData, under the same key 33.
	 */
	@JsonProperty("33")
	public long roomLeftTime;
	
	@JsonProperty("38")
	public int blockState;
	
	@JsonProperty("39")
	public long blockTime;
	
	@JsonProperty("41")
	public int IllegalMsg;
	
	@JsonProperty("44")
	public int secretKey;
	
	@JsonProperty("46")
	public int roomMonitoringState;
	
	
	
}
