/*
 * Callback that receives each task whose status a task manager reports.
 */
package com.solletia.tuitui.sdk.task;

import com.solletia.tuitui.sdk.model.TTTaskInfo;

public interface ITTTaskManagerListener {
	void onTaskStatusChanged(TTTaskInfo task);
}
