package com.solletia.player.utils.executor;

/**
 * 带标签的后台任务；ThreadUtils.removeTask(tag) 按标签取消还在排队的任务
 */
public abstract class WorkerTask implements Runnable {

	private String tag;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
