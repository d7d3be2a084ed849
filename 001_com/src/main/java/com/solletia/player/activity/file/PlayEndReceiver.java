/*
 * Receives the playback-end broadcast and hands its intent to the fragment's history refresh on
 * the handler's thread.
 */
package com.solletia.player.activity.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solletia.player.core.log.Logger;

/** 播放结束广播接收器. */
class PlayEndReceiver extends BroadcastReceiver {
	final VideoFragment fragment;
	PlayEndReceiver(VideoFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, final Intent intent) {
		Logger.debug("VideoFragment", "PlayEndBroadcast - onReceive");
		// 交给Handler所在线程处理
        Handler handler = fragment.handler;
		// With no handler yet, the broadcast is dropped and history is not refreshed.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The intent is final so the posted runnable can use it after onReceive
					// returns.
					fragment.refreshHistory(intent);
				}
			});
		}
	}
}
