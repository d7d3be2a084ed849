/*
 * Thumbnail notice that links a thumbnail URL to a file hash and a connection id.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSvrForwardFileThumbData {

	@JsonProperty("32")
	public String thumbUrl;
	
	@JsonProperty("2")
	public int connectionID;
	
	@JsonProperty("20")
	public String fileHash;
	
}
