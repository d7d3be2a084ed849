/*
 * Copies a play-state broadcast into MusicFragment. State 0 stores the MusicInfo from the extra
 * "musciInfo", and any other state clears it. The state is saved to playingType, and message 4
 * asks the handler to redraw. A missing "playingState" defaults to 2, which clears playingInfo.
 */
package com.solletia.player.activity.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.player.music.MusicInfo;

class MusicPlayStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int playingData = intent.getIntExtra("playingState", 2);

		// 播放
		if (playingData == 0)
			fragment.playingInfo = (MusicInfo) intent
					.getParcelableExtra("musciInfo");
		else
			fragment.playingInfo = null;

		fragment.playingType = playingData;

		// No message is sent before the fragment has created its handler.
		if (fragment.handler != null)
			fragment.handler.sendEmptyMessage(4);
	}

	final MusicFragment fragment;

	MusicPlayStateReceiver(MusicFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
