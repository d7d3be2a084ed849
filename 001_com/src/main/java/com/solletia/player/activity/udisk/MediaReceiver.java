package com.solletia.player.activity.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Refreshes the shown file list when the system media scanner has finished on a volume.
 */
class MediaReceiver extends BroadcastReceiver {

	final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
	private final MainUDiskFragment fragment;

	MediaReceiver(MainUDiskFragment fragment) {
		this.fragment = fragment;
		intentFilter.addDataScheme("file");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.isAdded()) {
			fragment.refreshFileList();
		}
	}
}
