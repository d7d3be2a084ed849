/*
 * Base extending CommonStatBaseParam with rate, play time and buffer time and count fields under
 * keys 142 to 149, skipping 143. It sets no type itself; the Qdiv and Qvod subclasses set theirs.
 * toString gives the JSON form.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 基于N_BASE的信息统计
 */
public class StatPlayExperParamN extends CommonStatBaseParam {
	@JsonProperty("142")
	public int totalRate;
	@JsonProperty("144")
	public int playTime;
	@JsonProperty("145")
	public int createTaskBufferTime;
	@JsonProperty("146")
	public int seekBufferTime;
	@JsonProperty("147")
	public int seekBufferCount;
	@JsonProperty("148")
	public int lowSpeedBufferTime;
	@JsonProperty("149")
	public int lowSpeedBufferCount;

	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
}
