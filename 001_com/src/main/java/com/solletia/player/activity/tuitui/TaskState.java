package com.solletia.player.activity.tuitui;

class TaskState {
	// 任务code
	public int seq;
	
	// 任务标签
	public String fileThumb = "";
	
	// 任务状态
	public boolean success;
	
	/**
	 * fileThumb is not set here and stays empty.
	 */
	public TaskState(int seq, boolean success){
		this.seq = seq;
		this.success = success;
	}
}
