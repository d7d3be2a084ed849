/*
 * Keep-alive reply holding the online count and the room time left, both as ints.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspKeepAliveData {

	@JsonProperty("25")
	public int onlineCount;
	
	@JsonProperty("33")
	public int roomLeftTime;
	
}
