/*
 * Callbacks from TaskIndexController: loaded rows, the outcome of a delete or verification with
 * its items, and a task whose details arrived.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.List;

public interface TaskListCallback {
	public void onTasksLoaded(List<VideoFileItem> items);
	
	public void onItemsDeleted(boolean isSuccess, List<VideoFileItem> items);

	public void onItemsVerified(boolean isCorrect, List<VideoFileItem> items);

	public void onTaskDetailLoaded(PreLoadingTask task);

}
