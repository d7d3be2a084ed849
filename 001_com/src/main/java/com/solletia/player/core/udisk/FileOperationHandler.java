/*
 * Routes FileOperationTask callbacks to a FileSystemManager. Each ending hook unregisters the task
 * and sends its operation and destination with a status code, and progress goes out with code 15
 * and the percent. Each touched file and the end of work are passed on as storage updates.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.Log;

import java.util.List;

public class FileOperationHandler extends FileOperationTask   
{
	final FileSystemManager	manager;
	
	public FileOperationHandler(FileSystemManager fsmanager,
			Operation operation, List<FileItem> sourceList,
			String destDirectory, boolean includeSubfolders, boolean encrypted)
	{
		super(operation, sourceList,destDirectory, includeSubfolders, encrypted);
		manager = fsmanager;
	}

	@Override
	protected void onExecuteCancelled(FileOperationTask task) {
		Log.i("FileSystemManager", "onExecuteCancelled>>>");
		manager.removeAsyncTask(task);
        manager.notifyOperation(task.getOperation(), task.getDestDirectory(), 13);
		
		// Path checks are requested after cancel and success but not after failure.
		manager.requestMonitorCheckPaths(getDestDirectory(), getSourcePaths());
	}

	@Override
	protected void onProgress(FileOperationTask task, int percent) {
		Log.i("FileSystemManager", "onProgressUpdate>>>progress=" + percent);
		manager.notifyOperation(task.getOperation(), task.getDestDirectory(), 15, percent);
	}

	@Override
	protected void onExecuteSuccess(FileOperationTask task) {
		Log.i("FileSystemManager", "onExecuteSuccess>>>");
		
		manager.removeAsyncTask(task);
		manager.notifyOperation(task.getOperation(), task.getDestDirectory(),  11);
		
		manager.requestMonitorCheckPaths(getDestDirectory(), getSourcePaths());
	}
	
	@Override
	protected void onAllDone() {
	    // Called from doInBackground after a copy, cut or delete, before the result hooks.
	    manager.refreshStorage();
	}

    @Override
    protected void onFileDone(String path) {
        manager.notifyStorageFileAdded(path);
    }

	@Override
	protected void onExecuteFail(FileOperationTask task) {
		Log.i("FileSystemManager", "onExecuteFail>>>");
		
		manager.removeAsyncTask(task);
		manager.notifyOperation(task.getOperation(), task.getDestDirectory(), 12);
	}

}
