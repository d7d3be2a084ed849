package com.solletia.player.core.p2p.service;

import java.util.Date;

/**
 * 任务库中一条任务的记录 (TaskInfoDao.getAllTasks): the fields only the store keeps.
 */
public class TaskMetadata {
	public String hash;
	public int id;
	public String owner;
	public int isPrivate;
	public int duration;
	public int rate;
	public int videoWidth;
	public int videoHeight;
	public int historyTime;
	public Date lastPlayTime;
	public long createTime;
	public int isRequestMetadata;
	public int fromType;
	public String refUrl;
	public String refUrlTitle;
}
