package com.solletia.player.core.api.mapping.flvcd;

/**
 * QIYI's second answer: the key that, XOR QiyiData's x2, is sent with each item url.
 */
public class QiyiSecondRequestData {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
