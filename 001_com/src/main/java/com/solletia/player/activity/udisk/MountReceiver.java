package com.solletia.player.activity.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solletia.player.utils.Log;

/**
 * Takes the disk state broadcasts of DiskReceiver to the U disk page: a mounted disk starts the
 * file system manager, a removed one stops it and closes the page or shows the removal page.
 */
class MountReceiver extends BroadcastReceiver {

	final IntentFilter intentFilter = new IntentFilter();
	private final MainUDiskFragment fragment;

	MountReceiver(MainUDiskFragment fragment) {
		this.fragment = fragment;
		intentFilter.addAction("BROADCAST_CARD_MOUNT_OK");
		intentFilter.addAction("BROADCAST_CARD_GONNA_UNMOUNT");
		intentFilter.addAction("BROADCAST_CARD_UNMOUNT_NORMALLY");
		intentFilter.addAction("BROADCAST_CARD_REMOVE_UNEXPECTED");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(MainUDiskFragment.TAG, "MountReceiver>>>action=" + action);
		if (fragment.fsManager == null) {
			return;
		}
		if ("BROADCAST_CARD_MOUNT_OK".equals(action)) {
			if (!fragment.udiskStarted) {
				fragment.udiskStarted = true;
				fragment.fsManager.onUDiskMounted();
			}
		} else if ("BROADCAST_CARD_GONNA_UNMOUNT".equals(action)) {
			// the APK thread holds files on the disk
			fragment.fsManager.stopApkDownload();
		} else {
			fragment.udiskStarted = false;
			fragment.fsManager.onUDiskDismiss();
			if ("BROADCAST_CARD_REMOVE_UNEXPECTED".equals(action)) {
				fragment.showUnexpectedRemovePage();
			} else {
				fragment.disableUDiskPage();
			}
		}
	}
}
