/*
 * Holds a play record's id, hash, save path, int state and creation date. Hash and save path start
 * as empty strings rather than null, so their getters return "" until set, while createDate starts
 * null.
 */
package com.solletia.player.core.db.model;

import java.util.Date;

public class PlayRecord {
	
	private long id = 0;
	private String hash = "";
	private String savePath = "";
	private int state = 0;
	private Date createDate;
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getHash() {
		return hash;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
}
