package com.solletia.player.activity.tuitui;

class TaskState {
	// 任务code
	public int code;
	
	// 任务标签
	public String label = "";
	
	// 任务状态
	public boolean enabled;
	
	/**
	 * label is not set here and stays empty.
	 */
	public TaskState(int code, boolean enabled){
		this.code = code;
		this.enabled = enabled;
	}
}
