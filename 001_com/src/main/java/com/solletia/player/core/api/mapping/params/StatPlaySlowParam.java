/*
 * Record extending StatUserBaseParam with a play type and a pause type, pause time and pause
 * count, each an int.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <播放减速>
 * 
 */
public class StatPlaySlowParam extends StatUserBaseParam {
	@JsonProperty("28")
	public int playType;
	@JsonProperty("33")
	public int pauseType;
	@JsonProperty("41")
	public int pauseTime;
	@JsonProperty("48")
	public int pauseCount;
}
