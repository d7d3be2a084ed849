/*
 * Lists app-type media from the file manager. Each background load first runs the file manager's
 * pending deletions and then fetches the app media map. The result either shows the list or shows
 * the waiting status when it is null or empty. Any finished file operation simply starts a new
 * load.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.StatManager;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.OrderHashtable;

public class AppListFragment extends FileListFragment {


	@Override
	protected Object runInBackground(Object... params) {
		// Deletion runs before the query, so the returned map no longer holds the removed entries.
		getFileManager().executeDelete();
		return getFileManager().getMediaMap(MediaType.MEDIA_TYPE_APP);
	}

	@Override
	protected void onOperationResult(Operation operation, String path,
			int status) {
		super.startLoading();
	}

	@Override
	protected void onDataChanged(Object object) {
		OrderHashtable fileList = (OrderHashtable) object;
		if (fileList == null) {
			Log.w("AppListFragment",
					"onPostExecution>>>fileList is null");
			super.showWaitingStatus();
		} else {
			// An empty list is still passed on to clear the display; a null result leaves the old
			// list in place.
			if (fileList.size() == 0) {
				super.showWaitingStatus();
			} else {
				super.hideStatus();
			}
			super.setDataList(fileList.getOrderList(), MediaType.MEDIA_TYPE_APP);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		super.setTitleResource(StringIds.app_list_title);
		// countInstall is called each time the view is created.
		StatManager.getInstance(getActivity()).countInstall();		
		super.startLoadingTask(true);

		return rootView;
	}
}
