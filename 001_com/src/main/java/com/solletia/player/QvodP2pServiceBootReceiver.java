/*
 * Starts QvodService for any broadcast this receiver gets, passing the boolean extra IS_ONGOING as
 * true; the intent's action is not checked.
 */
package com.solletia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.util.QvodService;

/**
 * 启动Q点播p2p服务
 * 
 *
 */
public class QvodP2pServiceBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent qservice = new Intent(context, QvodService.class);
		qservice.putExtra("IS_ONGOING", true);
		context.startService(qservice);
	}
}
