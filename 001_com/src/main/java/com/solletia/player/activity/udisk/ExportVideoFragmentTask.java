/*
 * Runs the shared export copy for an ExportVideoFragment and reports the outcome through the
 * fragment's navigator and file manager. Cancel and success both ask the file manager to recheck
 * the destination directory, success after showing a message dialog; failure only hides the dialog
 * and shows a toast.
 */
package com.solletia.player.activity.udisk;

import android.widget.Toast;

import com.solletia.player.core.udisk.ExportFileTask;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;

import java.util.List;

class ExportVideoFragmentTask extends ExportFileTask {

	final ExportVideoFragment fragment;
	
	public ExportVideoFragmentTask(ExportVideoFragment fragment,
			List<SelectionItemVideo> fileList, String destDirectory) {
		super(fileList, destDirectory);
		this.fragment = fragment;
	}
	
	@Override
	protected void onExecuteCancelled(ExportFileTask source) {
		Log.i("ExportVideoFragment", "onExecuteCancelled>>>");
		// Passes the destination given to the constructor, with null as the second argument, so
		// the file manager rechecks the same folder the export wrote to.
		fragment.getFileManager().requestMonitorCheckPaths(getDestDirectory(), null);
	}

	@Override
	protected void onExecuteFail(ExportFileTask source) {
		Log.i("ExportVideoFragment", "onExecuteFail>>>");
		// Failure hides the dialog and shows a toast, but does not rescan.
		fragment.getNavigator().hideMessageDialog();
		Toast.makeText(fragment.getActivity(), StringIds.export_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onExecuteSuccess(ExportFileTask source) {
		Log.i("ExportVideoFragment", "onExecuteSuccess>>>");
		// 提示保存成功，随后刷新
		fragment.getNavigator().showMessageDialog(StringIds.export_success, StringIds.ok, true, 
				DialogHolder.getDefaultCallback(), false);
		fragment.getFileManager().requestMonitorCheckPaths(getDestDirectory(), null);
	}

}
