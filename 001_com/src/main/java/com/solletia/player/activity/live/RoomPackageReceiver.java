package com.solletia.player.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 直播包安装或更新后, the room is entered when the relay page comes back
 */
class RoomPackageReceiver extends BroadcastReceiver {
	private final GotoLiveRoomActivity activity;

	RoomPackageReceiver(GotoLiveRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.retryOnResume = true;
	}
}
