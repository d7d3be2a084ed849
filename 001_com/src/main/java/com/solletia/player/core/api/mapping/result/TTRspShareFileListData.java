/*
 * Share-list payload made of a share count and a list of thumbnails, where each nested Thumb holds
 * one URL. Unlike TTRspSvrForwardShareFileData, it has no connection id.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @see TTRspSvrForwardShareFileData
 */
public class TTRspShareFileListData {
	
	@JsonProperty("31")
	public int shareCount;
	
	@JsonProperty("35")
	public List<Thumb> thumbUrl;

	public static class Thumb {
		
		@JsonProperty("32")
		public String thumbUrl;

	}

}
