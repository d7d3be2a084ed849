/*
 * Background task with id 1 that loads the saved paths for the activity's importListType from
 * MediaPathStore. For type 3 with screenFlagSaved, it appends the default image directories that
 * are not already in the list. It then stores the result in selectedList and sends message 1 to
 * scanTask.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.media.scan.DefaultScanPaths;
import com.solletia.player.utils.BackgroundTask;

import java.util.ArrayList;

class ImportFileLoader extends BackgroundTask {
	final ImportFileActivity activity;

	ImportFileLoader(ImportFileActivity activity) {
		this.activity = activity;
		setTaskId(1);
	}

	@Override
	public void run() {
		boolean screenFlag = activity.screenFlagSaved;
		MediaPathStore pathStore = new MediaPathStore(activity.getApplicationContext());
		ArrayList<String> dbList = pathStore.queryPaths(activity.importListType, true);

		// The contains check prevents duplicates; database paths keep their order and the default
		// directories go after them.
		if (activity.importListType == 3 && screenFlag) {
			ArrayList<String> screenList = (ArrayList<String>) DefaultScanPaths.getImageDirs();
			for (int i = 0; i < screenList.size(); i++) {
				String path = screenList.get(i);
				if (!dbList.contains(path)) {
					dbList.add(path);
				}
			}
		}

		// selectedList is set before the message is sent, so the handler reads the new list.
		activity.selectedList = dbList;
		activity.scanTask.sendEmptyMessage(1);
	}
}
