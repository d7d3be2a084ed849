/*
 * Send-file reply holding only the thumbnail URL under key 32.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSendFileData {

	@JsonProperty("32")
	public String thumbUrl;
	
}
