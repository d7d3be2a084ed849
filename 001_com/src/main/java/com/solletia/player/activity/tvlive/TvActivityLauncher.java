/*
 * Opens TvActivity with action action_set_def_cid and the channel id in extra ch_id; the call does
 * nothing when AppConfig.tvLiveEnabled is false.
 */
package com.solletia.player.activity.tvlive;

import android.content.Context;
import android.content.Intent;

import com.solletia.player.config.AppConfig;

public class TvActivityLauncher {
	
	public static void startSetDefaultChannel(Context activity,int channelId){
		if(AppConfig.tvLiveEnabled){
			Intent intent = new Intent(activity,TvActivity.class);
			intent.setAction("action_set_def_cid");
			intent.putExtra("ch_id", channelId);
			activity.startActivity(intent);
		}
	}

}
