/*
 * Runs the fragment's runInBackground on a worker thread and hands the result to onDataChanged
 * unless the task was cancelled. The fragment field has no setter or constructor here, so it must
 * be assigned before execute, or doInBackground dereferences null.
 */
package com.solletia.player.activity.udisk;

import android.os.AsyncTask;

import com.solletia.player.utils.Log;

class FileListTask extends AsyncTask<Object, Object, Object> {

	FileListFragment fragment;
	
	@Override
	protected Object doInBackground(Object... params) {
		Log.i("FileListFragment", "doInBackground>>>");
		return fragment.runInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Log.i("FileListFragment", "onPostExecute>>>");
		if (isCancelled()) {
			Log.w("FileListFragment", "onPostExecute>>>This task is cancelled");
		} else {
			fragment.onDataChanged(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		Log.i("FileListFragment", "onPreExecute>>>");
	}

}
