/*
 * Forwarded file notice: hash, name, size, thumbnail and connection id, under the same keys as
 * TTRspGetShareListData.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSvrForwardFileData {

	@JsonProperty("20")
	public String fileHash;
	
	@JsonProperty("21")
	public String fileName;
	
	@JsonProperty("22")
	public long fileSize;
	
	@JsonProperty("2")
	public int connectionID;
	
	@JsonProperty("32")
	public String thumbUrl;
	
}
