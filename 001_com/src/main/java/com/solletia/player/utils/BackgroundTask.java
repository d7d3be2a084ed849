package com.solletia.player.utils;

/**
 * 后台线程：可直接继承并覆写 run，或包装一个 Runnable
 */
public class BackgroundTask extends Thread {

	private int taskId;

	public BackgroundTask() {
		super();
	}

	public BackgroundTask(Runnable runnable) {
		super(runnable);
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}

	/** 1 时作为守护线程运行（不阻止进程退出）；须在 start 前设置 */
	public void setMode(int mode) {
		setDaemon(mode == 1);
	}

	/** 线程优先级，取 Thread.MIN_PRIORITY..MAX_PRIORITY */
	public void setPriorityLevel(int level) {
		setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, level)));
	}
}
