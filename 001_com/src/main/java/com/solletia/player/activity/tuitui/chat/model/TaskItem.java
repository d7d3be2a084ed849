package com.solletia.player.activity.tuitui.chat.model;

/** A task that the chat's task popup lists: one row with its label */
public class TaskItem {
	public String label = "";

	public TaskItem(String label) {
		this.label = label;
	}
}
