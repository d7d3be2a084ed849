/*
 * Pairs a string key with a long timestamp; the timestamp can be set but has no getter here.
 */
package com.solletia.player.core.db.model;

public class KeyedTimestamp {
	
	private String key;
	
	private long timestamp;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
