/*
 * Updates the file list when a task-removed broadcast arrives, passing its taskHash extra to the
 * list adapter and redrawing.
 */
package com.solletia.player.activity.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.widget.adapter.FileListAdapter;

class TaskRemovedReceiver extends BroadcastReceiver {
	final VideoFragment fragment;
	TaskRemovedReceiver(VideoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
        String taskHash = intent.getStringExtra("taskHash");
        // A broadcast without taskHash, or one that arrives before the adapter exists, changes
        // nothing.
        if (taskHash != null) {
            FileListAdapter adapter = fragment.listAdapter;
            if (adapter != null) {
            	adapter.updateTask(taskHash);
            	adapter.notifyDataSetChanged();
            }
        }
	}
};
