/*
 * Model for one row of T_STAT_RECORD. The constants are the column names StatRecordDao uses to
 * create, write and read the table, and the fields mirror them, with id matching the _id column.
 * Each flag is stored as 1 or 0 and read back as true when non-zero.
 */
package com.solletia.player.core.db.model;

public class StatRecord {
	
	public static final String TABLE_NAME = "T_STAT_RECORD";
	
	public static final String HASH = "t_record_hash";
	public static final String SEND_INFO = "t_send_info";
	public static final String SEND_SPEED = "t_send_speed";
	public static final String SEND_SLOW = "t_send_slow";
	public static final String SEND_BUFFER_TIME = "t_send_buffer_time";
	
	/**
	 * Stays 0 until insertRecord sets it to the new row id or queryRecords fills it from _id;
	 * updateRecord matches rows on it.
	 */
	private long id;
	private String hash;
	private boolean sendInfo;
	private boolean sendSpeed;
	private boolean sendSlow;
	private boolean sendBufferTime;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public void setSendInfo(boolean sendInfo) {
		this.sendInfo = sendInfo;
	}
	public String getHash() {
		return hash;
	}
	public void setSendSpeed(boolean sendSpeed) {
		this.sendSpeed = sendSpeed;
	}
	public boolean isSendInfo() {
		return sendInfo;
	}
	public void setSendSlow(boolean sendSlow) {
		this.sendSlow = sendSlow;
	}
	public boolean isSendSpeed() {
		return sendSpeed;
	}
	public void setSendBufferTime(boolean sendBufferTime) {
		this.sendBufferTime = sendBufferTime;
	}
	public boolean isSendSlow() {
		return sendSlow;
	}
	public boolean isSendBufferTime() {
		return sendBufferTime;
	}
}
