package com.solletia.player.activity.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.solletia.player.res.StringIds;

/**
 * Tells the user when the image cache found no room on the disk ("intent_not_enough_space").
 */
class SpaceReceiver extends BroadcastReceiver {

	final IntentFilter intentFilter = new IntentFilter("intent_not_enough_space");
	private final MainUDiskFragment fragment;

	SpaceReceiver(MainUDiskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.isAdded()) {
			Toast.makeText(context, StringIds.space_not_enough, Toast.LENGTH_SHORT).show();
		}
	}
}
