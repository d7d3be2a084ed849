/*
 * Resumes TV playback once connectivity returns, when the fragment had stopped it for lack of
 * network, by replaying the current channel's current program.
 */
package com.solletia.player.activity.tvlive;

import android.content.Context;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.NetworkChangeReceiver;
import com.solletia.player.utils.NetworkEvent;

class WifiResumeReceiver extends NetworkChangeReceiver{

	final TvFragment fragment;
	WifiResumeReceiver(TvFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onNetworkChanged(Context context,NetworkEvent event) {	
		super.onNetworkChanged(context, event);
		AppLog.debug("TvFragment", "网络状态改变:" + event.type+ " 第一次收到：" +event.firstReceived);

		// The first event received is ignored; only later Wi-Fi or mobile-data connection events
		// can resume playback.
		if(!event.firstReceived && (event.type == NetworkEvent.Event.EV_WIFI_CONNECTED || event.type==NetworkEvent.Event.EV_MOBILE_DATA_CONNECTED) ) {
			AppLog.debug("TvFragment", "wifi连接上，是否因为没有wifi而停止播放:" + fragment.playbackAborted);
			
			if(fragment.playbackAborted) {
				// The flag is cleared before the null check, so a missing channel ends the retry
				// without playing.
				fragment.playbackAborted = false;
				AppLog.debug("TvFragment", "恢复播放频道:" + fragment.currentChannel);
				if(fragment.currentChannel!=null){
					fragment.checkNetworkAndPlay(fragment.currentChannel.getCurrentProgram(), false,false);
				}
			}
		}
	} 

}
