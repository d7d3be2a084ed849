/*
 * Bridges cat events between the app and broadcasts. registerCatReceiver installs a
 * CatBroadcastReceiver for three incoming actions, and that receiver calls back into this
 * controller's service and share listener. The send methods broadcast outgoing status, connection
 * and take-picture events, each carrying the device as a Parcelable extra. Registering and
 * unregistering use the Context passed in, so both calls need the same Context.
 */
package com.solletia.player.activity.tuitui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.sdk.model.TTDevice;

public class CatPluginController {

	private static final String TAG = "TTCatPlugin#TTCatController";

	/**
	 * The receiver uses this for status and take-picture broadcasts without a null check, so it
	 * must be set before those broadcasts can arrive.
	 */
	public TTService service;
	private BroadcastReceiver receiver;
	CatSharePicListener sharePicListener;

	/**
	 * 注册猫眼广播
	 * 
	 * @param context
	 */
	public void registerCatReceiver(Context context) {
		// Each call replaces the stored receiver, so only the most recently registered one can
		// later be unregistered through this controller.
		receiver = new CatBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter("com.solletia.tt.CHANGE_CAT_STATUS");
		filter.addAction("com.solletia.tt.CAT_SEND_TAKE_PIC");
		filter.addAction("com.solletia.tt.CAT_SHARE_PIC");
		// Only senders holding the given permission can deliver these actions; with a null
		// Handler, onReceive runs on the main thread.
		context.registerReceiver(receiver, filter, "com.solletia.player.permission.SUITE_BROADCAST", null);
	}

	/**
	 * 发送猫眼状态
	 * 
	 * @param device
	 */
	public void sendCatStatus(Context context, TTDevice device) {
		// A null device sends nothing.
		if (device != null) {
			AppLog.debug(TAG, "发送猫眼状态改变广播:" + device + " status:"
					+ device.getCatStatus());

			Intent intent = new Intent("com.solletia.tt.CAT_STATUS_CHANGED");
			intent.putExtra("TT_DEVICE", (Parcelable) device);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 发送猫眼连接状态改变
	 * 
	 * @param device
	 * @param isConnected
	 */
	public void sendCatConnectionChanged(Context context, TTDevice device,
			boolean isConnected) {
		AppLog.debug(TAG, "发送猫眼连接改变广播 device:" + device + " isConnected:"
				+ isConnected);

		// The call is logged even for a null device, but a broadcast goes out only when the device
		// is non-null; the flag picks connected or disconnected.
		if (device != null) {
			String act = isConnected ? "com.solletia.tt.DEVICE_CONNECTED"
					: "com.solletia.tt.DEVICE_DISCONNECTED";
			Intent intent = new Intent(act);
			intent.putExtra("TT_DEVICE", (Parcelable) device);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 设置sharePicListener
	 * 
	 * @param listener
	 */
	public void setSharePicListener(CatSharePicListener listener) {
		sharePicListener = listener;
	}

	/**
	 * 取消注册
	 */
	public void unregisterCatReceiver(Context context) {
		if (receiver != null) {
			try {
				// Exceptions are ignored, for example the IllegalArgumentException Android throws
				// when the receiver is not registered with this Context.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		receiver = null;
	}

	/**
	 * 发送猫眼收到拍照指令
	 * 
	 * @param device
	 */
	public void sendCatRecvTakePicBroadcast(Context context, TTDevice device) {
		AppLog.debug(TAG, "sendCatRecvTaskPicBroadcat device:" + device);
		Intent intent = new Intent("comd.qvod.tt.CAT_RECV_TAKE_PIC");
		intent.putExtra("TT_DEVICE", (Parcelable) device);
		context.sendBroadcast(intent);
	}
}
