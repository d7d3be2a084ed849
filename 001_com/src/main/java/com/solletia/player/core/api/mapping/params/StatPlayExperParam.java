/*
 * Play experience record extending StatUserBaseParam. Play type, video rate, audio rate, play
 * time, speed and battery are each an int under its own key.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户播放过程过程参数统计包含数据
 * 
 */
public class StatPlayExperParam extends StatUserBaseParam {
	@JsonProperty("28")
	public int playType;
	@JsonProperty("29")
	public int videoRate;
	@JsonProperty("30")
	public int audioRate;
	@JsonProperty("31")
	public int playTime;
	@JsonProperty("42")
	public int unicastQvgSpeed;
	@JsonProperty("45")
	public int battery;
}
