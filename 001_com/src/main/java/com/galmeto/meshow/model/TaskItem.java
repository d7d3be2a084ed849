package com.galmeto.meshow.model;

/** 任务: its type, title, reward and state (0 open, 1 done, 2 reward taken) */
public class TaskItem {
	public int type;
	public String title;
	public long reward;
	public int state;
}
