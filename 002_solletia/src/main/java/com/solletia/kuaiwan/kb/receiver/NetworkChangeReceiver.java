/*
 * Reacts to Wi-Fi state and connectivity broadcasts. It acts only when the only_wifi_download
 * setting is on.
 */
package com.solletia.kuaiwan.kb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			LogUtil.e("NetworkChangeReceiver", "WIFI_STATE_CHANGED_ACTION" );
			KuaiWanPrefs prefs = KuaiWanPrefs.getInstance(context);
			// When this setting is off, the receiver does nothing at all for either broadcast.
			boolean only_wifi_download = prefs.getBooleanValueForSetting("only_wifi_download");
			if(only_wifi_download){
				boolean isVailWiFi = KWNetUtils.wiFiIsValiable(context);
				if(isVailWiFi){
					// The thread pool is initialised before work is queued on
					// ThreadPoolManagerQuick. The download manager call then runs off the
					// broadcast thread, using the captured final context. With Wi-Fi available,
					// all download tasks are resumed.
					ThreadPoolManager.initThreadPoolManager(context);			
					ThreadPoolManagerQuick.execute(new Runnable() {						
						@Override
						public void run() {						
							DownloaderByHTTP httpDownloader = DownloaderByHTTP.getInstance(context);
							httpDownloader.resumeAllTaskState();							
						}
					});					 
				}else{
					// Without usable Wi-Fi, the same background path records all task states
					// instead of resuming them.
					ThreadPoolManager.initThreadPoolManager(context);	
					ThreadPoolManagerQuick.execute(new Runnable() {						
						@Override
						public void run() {						
							DownloaderByHTTP httpDownloader = DownloaderByHTTP.getInstance(context);
							httpDownloader.recordAllTaskState();							
						}
					});					
				}
			}
		}
	}
}
