/*
 * Runs the installed-app scan off the UI thread, then on the UI thread hides the fragment's
 * progress view and hands the list to its adapter.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.os.AsyncTask;

import java.util.List;

/**
 * 应用列表加载任务
 */
class LoadAppsTask extends AsyncTask<Void, Void, List<AppEntry>> {
	final PickAppFragment fragment;

	LoadAppsTask(PickAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<AppEntry> doInBackground(Void... params) {
		return InstalledAppLoader.loadInstalledApps(fragment.getActivity());
	}

	@Override
	protected void onPostExecute(List<AppEntry> list) {
		fragment.hideProgress();
		fragment.adapter.setItems(list);
	}

}
