/*
 * Forwarded text message whose type, content and connection id sit under keys 23, 24 and 2.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSvrForwardTextData {

	@JsonProperty("23")
	public int msgType;
	
	@JsonProperty("24")
	public String msgContent;
	
	@JsonProperty("2")
	public int connectionID;
	
}
