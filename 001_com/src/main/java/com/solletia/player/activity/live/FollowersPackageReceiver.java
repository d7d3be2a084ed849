package com.solletia.player.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 直播包安装或更新后, the chosen room is entered when the followers page comes back
 */
class FollowersPackageReceiver extends BroadcastReceiver {
	private final FollowersFragment fragment;

	FollowersPackageReceiver(FollowersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.pendingReload = true;
	}
}
