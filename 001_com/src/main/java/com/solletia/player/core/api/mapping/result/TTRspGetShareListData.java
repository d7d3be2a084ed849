/*
 * Shared file entry whose fields bind to numeric JSON keys; the same key numbers name the hash,
 * name, size, thumbnail and connection id in the other payloads here.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspGetShareListData {
	
	@JsonProperty("20")
	public String fileHash;
	
	@JsonProperty("21")
	public String fileName;
	
	@JsonProperty("22")
	public long fileSize;
	
	@JsonProperty("32")
	public String thumbUrl;
	
	@JsonProperty("2")
	public int connectinId;

}
