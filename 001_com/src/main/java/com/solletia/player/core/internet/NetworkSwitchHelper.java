/*
 * Moves the device from Wifi to mobile data and can put both switches back later. connect first
 * records whether Wifi was on. It then turns Wifi off if Wifi is the active network, and turns
 * mobile data on if the network is not 2G or 3G. After each switch it blocks the calling thread on
 * lock until a connectivity broadcast arrives or WAIT_TIMEOUT passes. gprsRecord and wifiRecord
 * remember what to restore, and resetNetworkSwitch uses them and sets each back to keepState.
 * Because the receivers and the waiter share lock and waiting, connect has to run off the main
 * thread, and reset only does something after connect.
 */
package com.solletia.player.core.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.internet.gprs.GprsSwitch;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.NetworkUtils;

/**
 * 
 * 描述：流量开关功能 帮助类
 * 
 * 记录和恢复Wifi和GPRS 在第一次使用之前的开关状态
 * 
 */
public class NetworkSwitchHelper {
	
	private final String logTag = "NetworkSwitchOperateHelper";
	
	/**
	 * These are the values of gprsRecord and wifiRecord: keepState means nothing to restore, while
	 * openState and closeState give the switch position to put back.
	 */
	final int keepState  = 1;			//保持原状态
	final int openState = 2;			//原状态为打开 
	final int closeState = 3;			//原状态为关闭
	private int gprsRecord = keepState; //GPRS开关原状态记录标志位
	private int wifiRecord = keepState; //WIFI开关原状态记录标志位
	private WifiManager wifiManager;
	/**
	 * lock is the monitor the caller waits on and the receivers notify. waiting is true from just
	 * before a receiver is registered until stopWaiting or a receiver clears it.
	 */
	Object lock = new Object();
	boolean waiting = false;
	/** 等待广播的最长时间(ms)：没有可用网络时广播不会到来 */
	private static final long WAIT_TIMEOUT = 10 * 1000;
	
	public NetworkSwitchHelper(Context context) {
		// The Context is used only here; the receivers and network checks use the application
		// instance.
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Ends a wait: the receiver is unregistered once, by its broadcast or by the waiter after
	 * WAIT_TIMEOUT, whichever comes first.
	 */
	private void stopWaiting(BroadcastReceiver receive) {
		synchronized (lock) {
			// This check means unregisterReceiver runs only once, so the second caller sees false
			// and skips it. Unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			if (waiting) {
				waiting = false;
				PlayerApplication.getInstance().unregisterReceiver(receive);
			}
		}
	}
	
	/**
	 * Blocks the calling thread until a broadcast reports a type other than 4, or for at most
	 * WAIT_TIMEOUT. The receiver runs on the main thread, so calling this there would not wake early.
	 */
	private void waitOpenGprs(){
		Logger.d(logTag, "waitOpenGRPS");
		//连接GRPS网络
		int type = NetworkUtils.getNetworkType(PlayerApplication.getInstance());
		// Example: on a 3G network this only logs. Nothing is switched, recorded or waited for.
		if (type != NetworkUtils.TYPE_2G 
				&& type != NetworkUtils.TYPE_3G) {
			//原为非GPRS网络
			//u开启GRPS网络
			long currentTime = System.currentTimeMillis();
			try {
				//开启需要等待返回结果的时间
				boolean isGprs = GprsSwitch.isGprsOpen();
				// If mobile data is already on, this returns before any receiver is registered,
				// and gprsRecord keeps its value.
				if (isGprs) {
					return;
				}
				if (!isGprs) {
					gprsRecord = closeState;
				}
				if (!isGprs) {
					GprsSwitch.setGprsEnabled(true);
					Logger.d(logTag, "waitOpenGRPS GRPS开关打开的操作成功");
				} else {
					Logger.d(logTag, "waitOpenGRPS GRPS已经打开");
				}
			} catch (Exception e) {
				//开关设置失败
				gprsRecord = keepState;
				Logger.w(logTag, "waitOpenGRPS GRPS开关操作异常" );
				e.printStackTrace();
			}
			// This is set before registering. A broadcast that arrives before the wait then clears
			// it, and the waiter skips lock.wait instead of sleeping for the whole timeout.
			waiting = true;
			//注册广播
			BroadcastReceiver receive = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					int type = NetworkUtils.getNetworkType(context);
					// The first broadcast with a type other than 4 ends the wait. The receiver
					// unregisters itself (unless the wait timed out first), so it fires only once.
					if (type != NetworkUtils.TYPE_NONE) {
						//GRPS 连接上
						stopWaiting(this);
	                	try {
	                		synchronized (lock) {
	                			waiting = false;
	                			lock.notifyAll();
	                			Logger.d(logTag, "waitOpenGRPS onReceive 流量开关等待唤醒") ;
	                		}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			PlayerApplication.getInstance().registerReceiver(receive, filter);
			try {
				synchronized (lock) {
					if (waiting) {
						Logger.d(logTag, "waitOpenGRPS 等待GRPS网络开启") ;
						// The wait ends on notifyAll, an interrupt (swallowed) or WAIT_TIMEOUT.
						lock.wait(WAIT_TIMEOUT);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// This runs after every wait, so a receiver whose wait timed out is removed. If the
			// receiver already removed itself, waiting is false and nothing happens.
			stopWaiting(receive);
			// currentTime is reused to hold the elapsed milliseconds.
			currentTime = System.currentTimeMillis() - currentTime;
			Logger.d(logTag, "waitOpenGRPS 结束，时长:" + currentTime) ;
		}else {
			Logger.d(logTag, "waitOpenGRPS GRPS网络已经连通");
		}
	}
		
	/**
	 * Turns Wifi off only when the network type is 1, then blocks until a broadcast confirms the
	 * change, or for at most WAIT_TIMEOUT.
	 */
	private void waitWifiClose() {
		// Wifi is already off, so there is nothing to wait for, and the closeState that connect
		// recorded stays.
		if (!wifiManager.isWifiEnabled()) {
			//wifi没有开启
			Logger.d(logTag, "waitWifiClose wifi已关闭") ;
		}else {
			//wifi开启了，则必须等wifi关闭再打开GRPS开关
			int networkType = NetworkUtils.getNetworkType(PlayerApplication.getInstance());
			// Example: Wifi is enabled but a 3G link is active. Wifi is left on, no receiver is
			// registered and the method returns at once.
			if (networkType != NetworkUtils.TYPE_WIFI) {
				Logger.d(logTag, "waitWifiClose 当前不使用Wifi连接，不用关闭wifi开关") ;
				return;
			}
			Logger.d(logTag, "waitWifiClose") ;
			waiting = true;
			wifiManager.setWifiEnabled(false);
			//记录当前时间, 当前时间和以后时间每次的间隔，判断是否为应该忽略的广播
			final long startTime = System.currentTimeMillis();
			//注册广播
			BroadcastReceiver receive = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					int type = NetworkUtils.getNetworkType(context);
					Logger.d(logTag, "waitWifiClose onReceive TYPE:" + type) ;
					long currentTime = System.currentTimeMillis();
					if (type != NetworkUtils.TYPE_NONE) {
						//这样即使网络状态没有发生变化，接收到广播但在200ms时间内都可以被忽略掉
						long interval = currentTime - startTime;
						Logger.d(logTag, "waitWifiClose onReceive 当前在网络状态下，interval:" + interval) ;
						// Example: a broadcast 150 ms after startTime that reports a connected
						// network is dropped. One at 250 ms ends the wait, as does any broadcast
						// reporting no network, so a later non-Wifi connection also counts as
						// done.
						if (interval < 200) {
							Logger.d(logTag, "waitWifiClose onReceive 当前在网络状态下，间隔时间过短，忽略此条通知, Time:" + interval);
							return;
						}
					}
					//wifi关闭了，可以进行后面操作
					Logger.d(logTag, "waitWifiClose WIFI关闭成功") ;
					stopWaiting(this);
	                  	try {
	                	synchronized (lock) {
	                	    waiting = false;
	                		lock.notifyAll();
	                		Logger.d(logTag, "waitWifiClose 关闭WIFI的Recevier中进行唤醒等待") ;
	                	}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			PlayerApplication.getInstance().registerReceiver(receive, filter);

			try {
				synchronized (lock) {
					if (waiting) {
						Logger.d(logTag, "waitWifiClose 等待wifi关闭") ;
						// As in waitOpenGprs, any exception here, an interrupt included, just ends
						// the wait early.
						lock.wait(WAIT_TIMEOUT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopWaiting(receive);
			Logger.d(logTag, "waitWifiClose Wifi开关操作结束") ;
		}
	}

	/**
	 * 恢复GRPS网络开关状态
	 * 
	 */
	private void resetGprsSwitch(){
		if (gprsRecord == keepState) {
			//开关无需恢复
			Logger.d(logTag, "resetGPRSSwitch 开关无需回复");
			return;
		}
		boolean gprsOpen;
		try {
			// The current state is read first, so the switch is changed only when it differs from
			// the record.
			gprsOpen = GprsSwitch.isGprsOpen();
			Logger.d(logTag, "resetGPRSSwitch 当前开关状态");
		} catch (Exception e) {
			// The record is kept when the read fails, so a later reset tries again.
			e.printStackTrace();
			Logger.d(logTag, "resetGPRSSwitch 开关状态获取失败");
			//获取不到开关状态，后续的操作都无法完成
			return;
		}
		try {
			if (gprsOpen) {
				// Example: connect turned data on from off (closeState) and it is still on, so it
				// is switched off again. If it is already off, nothing changes and the record is
				// still cleared.
				if (gprsRecord == closeState ) {
					//原来为断开GRPS开关
					Logger.d(logTag, "resetGPRSSwitch 恢复GPRS开关 - 关闭");
					GprsSwitch.setGprsEnabled(false);
				}
	        } else {
				if (gprsRecord == openState) {
					Logger.d(logTag, "resetGPRSSwitch 恢复GPRS开关 - 开启");
					GprsSwitch.setGprsEnabled(true);
				}
			}
			Logger.d(logTag, "resetGPRSSwitch 开关恢复成功 record:" + gprsRecord);
			// The record is cleared only when no call threw. If setGprsEnabled fails, the record
			// stays for another try.
			gprsRecord = keepState;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(logTag, "resetGPRSSwitch 开关恢复失败");
		}
	}
	
	/**
	 * 恢复Wifi网络开关状态
	 * 
	 */
	private void resetWifiSwitch(){
		if (wifiRecord == keepState) {
			//开关无需恢复
			Logger.d(logTag, "resetWifiSwitch 开关无需回复");
			return;
		}
		//检查开关是否真实改变过
		boolean isCurrentWifiOpen = wifiManager.isWifiEnabled();
        // Example: wifiRecord is openState and Wifi is now off, so Wifi is switched on. If the
        // switch already matches the record, the return below leaves wifiRecord set, and a later
        // reset checks it again.
        if (wifiRecord == openState && !isCurrentWifiOpen) {
        	Logger.d(logTag, "resetWifiSwitch 恢复Wifi开关 - 开启WIFI");
        	wifiManager.setWifiEnabled(true);
        } else if(wifiRecord == closeState && isCurrentWifiOpen){
        	Logger.d(logTag, "resetWifiSwitch 恢复Wifi开关 - 关闭WIFI");
        	wifiManager.setWifiEnabled(false);
        } else {
        	Logger.d(logTag, "resetWifiSwitch 开关状态未变过");
        	return;
		}
        Logger.d(logTag, "resetWifiSwitch 恢复Wifi开关 - Record:" + wifiRecord);
        wifiRecord = keepState;

	}
	
	/**
	 * 根据网络情况，判断是否可以开启Gprs
	 * 如果当前已经开启了，则不需要再开启
	 * 
	 * @return true:可以打开GPRS
	 */
	public boolean canOpenGprs(){
		// Only 2G or 3G gives false. Wifi, no network or any other type gives true.
		boolean res = true;
		int type = NetworkUtils.getNetworkType(PlayerApplication.getInstance());
		if (type == NetworkUtils.TYPE_2G 
				|| type == NetworkUtils.TYPE_3G) 
		{
			//当前GRPS开了，不用操作
			res = false;
			Logger.w(logTag, "openGPRS 当前已经是GRPS网络");
		}
		return res;
	}
		
	/**
	 * 判断sim卡状态 
	 * 
	 * @param context
	 * @return 是否可以使用
	 */
	public boolean isSimReady(Context context){
		// Any exception while reading the SIM state gives false, the same as a SIM that is not
		// ready.
		boolean res = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == telephonyManager
					.getSimState()) {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 连接网络
	 * @return  操作是否已经成功启动(只是启动，并不保正连接一定已经连接上了)
	 */
	public boolean connect() {
		//处理WIFI开关，GRPS开关之间的调整
		if (wifiManager.isWifiEnabled()) {
			//原为wifi开关，需要进行关闭wifi操作
			wifiRecord = openState;
		}else {
			//原为wifi关闭，记录
			wifiRecord = closeState;
		}
		// The Wifi position is recorded before waitWifiClose changes it. closeState only leads to
		// action if Wifi is found on at reset.
		Logger.d(logTag, "connect - record:" + wifiRecord);
		//关闭wifi
		waitWifiClose();
		//开启GRPS
		waitOpenGprs();
		// This is true even when nothing switched or no connection came up. The two waits can
		// block for up to twice WAIT_TIMEOUT.
		return true;
	}
	
	/**
	 * 网络连接切换恢复操作
	 * 
	 */
	public void resetNetworkSwitch(){
		Logger.d(logTag, "resetNetworkSwich") ;
		// Mobile data is restored before Wifi, and each step is skipped when its record is
		// keepState.
		resetGprsSwitch();
		resetWifiSwitch();		
	}

}//class
