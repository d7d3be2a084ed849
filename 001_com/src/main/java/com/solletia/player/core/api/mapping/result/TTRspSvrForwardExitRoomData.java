/*
 * Exit-room notice that holds only the connection id, under key 2.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSvrForwardExitRoomData {

	@JsonProperty("2")
	public int connectionID;
	
}
