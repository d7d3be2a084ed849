/*
 * Forwarded share list holding a count, nested thumbnail URLs and the connection id; it has the
 * same layout as TTRspShareFileListData plus key 2.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSvrForwardShareFileData {

	@JsonProperty("31")
	public int shareCount;
	
	@JsonProperty("35")
	public List<Thumb> thumbUrl;
	
	@JsonProperty("2")
	public int connectionID;

	public static class Thumb {

		@JsonProperty("32")
		public String thumbUrl;
		
	}
	
}
