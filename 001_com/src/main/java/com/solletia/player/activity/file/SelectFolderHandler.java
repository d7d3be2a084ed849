/*
 * On message 1, loads activity.folderBeans into the adapter, redraws the list, shows currentPath
 * and scrolls to the top. Whoever sends the message must set folderBeans and currentPath first;
 * other codes are ignored.
 */
package com.solletia.player.activity.file;

import android.os.Handler;
import android.os.Message;

class SelectFolderHandler extends Handler {
	final SelectFolderActivity activity;

	SelectFolderHandler(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.adapter.setFolders(activity.folderBeans);
			activity.adapter.notifyDataSetChanged();
			activity.pathView.setText(activity.currentPath);
			activity.listView.setSelection(0);
			break;
		}
	}
}
