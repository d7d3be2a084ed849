/*
 * Live TV play statistic whose constructor sets type 122. Jackson writes the channel, program,
 * timestamp, play duration and buffering fields under numeric keys.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class TVLiveStatParam extends CommonStatBaseParam {

	public static final int TYPE = 122;

	public TVLiveStatParam() {
		setType(TYPE);
	}
	
	/**频道id*/
	@JsonProperty("244")
	public int channelId;
	
	/**节目id*/
	@JsonProperty("245")
	public int programId;
	
	/**播放时间戳*/
	@JsonProperty("243")
	public long timestampPlay;
	
	/**播放持续时间*/
	@JsonProperty("241")
	public int playSecond;
	
	/**缓存耗时*/
	@JsonProperty("23")
	public int bufTime;
	
	/**缓存次数*/
	@JsonProperty("49")
	public int bufCount;
}
