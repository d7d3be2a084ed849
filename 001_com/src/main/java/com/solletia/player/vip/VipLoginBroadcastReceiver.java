/*
 * Base receiver that passes a login broadcast's "state" extra (false when absent) to
 * onLoginStateChanged and calls onLogout for a logout broadcast.
 */
package com.solletia.player.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.util.Log;

public abstract class VipLoginBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) { 
		// Broadcasts with any other action are ignored.
		if(intent.getAction().equals("com.solletia.player.vip.login")){
			boolean sucessful = intent.getBooleanExtra("state",false);
			Log.d("QVOD_VIP","received login broadcast : " + sucessful + " tid:" + Thread.currentThread().getId());
			onLoginStateChanged(sucessful);
		}else if(intent.getAction().equals("com.solletia.player.vip.logout")){
			onLogout();
		}
	}
	
	abstract public void onLoginStateChanged(boolean successful);

    abstract public void onLogout();
}
