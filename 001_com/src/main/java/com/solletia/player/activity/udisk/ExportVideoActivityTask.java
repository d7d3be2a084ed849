/*
 * Runs the shared export copy for an ExportVideoActivity and turns its callbacks into screen
 * updates. Progress goes to updateProgress, failure hides the dialog and shows a toast, and
 * success shows a message dialog. Cancel, failure and success each end by calling
 * ensureExportFileList. Each copied file and the end of the whole export are reported to
 * FileSystemManager.
 */
package com.solletia.player.activity.udisk;

import android.widget.Toast;

import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.udisk.ExportFileTask;
import com.solletia.player.core.udisk.FileSystemManager;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;

import java.util.List;

class ExportVideoActivityTask extends ExportFileTask {

	final ExportVideoActivity activity;
	
	public ExportVideoActivityTask(ExportVideoActivity activity,
			List<SelectionItemVideo> fileList, String destDirectory) {
		super(fileList, destDirectory);
		this.activity = activity;
	}
	
	@Override
	protected void onFileDone(String destFilePath) {
		FileSystemManager.notifyPathChanged(destFilePath);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		// The root path is checked on the background thread before any copy starts; when the check
		// fails, the task cancels itself, closes the activity and returns null without running the
		// parent copy.
		if (!FileSystemManager.checkRootPathValid(activity)) {
			super.cancel();
			activity.finish();
		} else {
			result = super.doInBackground(params);
		}
		
		return result;
	}
	
	@Override
	protected void onAllDone() {
		// When the export is over, the storage is refreshed.
		FileSystemManager.notifyStorageRefresh();
	}

	@Override
	protected void onProgress(ExportFileTask source, int currFileExportProgress) {
		Log.i("ExportVideoActivity", "onProgressUpdate>>>progress="+currFileExportProgress);
		// The current file's progress value goes to the activity unchanged.
		activity.updateProgress(currFileExportProgress);
	}
	
	@Override
	protected void onExecuteCancelled(ExportFileTask source) {
		Log.i("ExportVideoActivity", "onExecuteCancelled>>>");
		activity.ensureExportFileList();
	}

	@Override
	protected void onExecuteFail(ExportFileTask source) {
		Log.i("ExportVideoActivity", "onExecuteFail>>>");
		// 提示保存失败，随后刷新并重置显示
		activity.dismissDialog();

		Toast.makeText(activity, StringIds.export_fail, Toast.LENGTH_SHORT).show();
		activity.ensureExportFileList();
	}

	@Override
	protected void onExecuteSuccess(ExportFileTask source) {
		Log.i("ExportVideoActivity", "onExecuteSuccess>>>");
		// 提示保存成功，随后刷新
		activity.showDialog(StringIds.export_success, StringIds.ok, true, DialogHolder.getDefaultCallback(), false);
		activity.ensureExportFileList();
	}

}
