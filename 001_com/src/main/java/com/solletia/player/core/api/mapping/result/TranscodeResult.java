package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 转码状态; data is a JSON string that ReflectiveDataParser parses into transData.
 */
public class TranscodeResult {
	public boolean ok;
	public String reason;
	private String data;
	private List<TranscodeData> transData;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@JsonIgnore
	public List<TranscodeData> getTransData() {
		return transData;
	}

	@JsonIgnore
	public void setTransData(List<TranscodeData> transData) {
		this.transData = transData;
	}
}
