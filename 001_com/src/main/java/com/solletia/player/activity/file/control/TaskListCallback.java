package com.solletia.player.activity.file.control;

import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.widget.adapter.data.FileItem2;

import java.util.List;

/**
 * onTasksLoaded and onItemsDeleted can be called on a ThreadUtils worker thread, not the caller's
 * thread.
 */
public interface TaskListCallback {
	public void onTasksLoaded(List<FileItem2> items);
	
	public void onItemsDeleted(boolean isSuccess, List<FileItem2> items);

	public void onItemsVerified(boolean isCorrect, List<FileItem2> items);

	public void onTaskDetailLoaded(PreLoadingTask task);

}
