/*
 * Talks to the host app through system broadcasts. getDevices sends a query broadcast. A receiver
 * registered by listenEvent turns the reply and the device-in, device-out and room-closed
 * broadcasts into calls on the listener given to setListener. The receiver exists only between
 * listenEvent and unListenEvent, so a getDevices reply reaches the listener only inside that
 * window. Events that arrive while no listener is set are logged and dropped.
 */
package com.solletia.tuitui.sdk.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class TTApiBroadcastImpl implements ITTApi {

	static final String TAG = "TTApiBroadcastImpl";

	private TTPluginEventListener mEventListener;
	/**
	 * Non-null only while registered, which makes unListenEvent without a prior listenEvent, or a
	 * second one, do nothing.
	 */
	private Receiver mReceiver;


	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked against the four actions in the filter; any other action
			// leaves without a callback.
			String action = intent.getAction();
			if (TTPluginConstant.ACTION_RSP_DEVICE_IN.equals(action)) {
				TTDevice member = parseMember(intent);
				Log.d(TAG, "device_in:" + member);
				if (mEventListener != null) {
					mEventListener.onNewDeviceConnected(member);

				}
			} else if (TTPluginConstant.ACTION_RSP_DEVICE_OUT.equals(action)) {
				TTDevice member = parseMember(intent);
				Log.d(TAG, "device_out:" + member);
				if (mEventListener != null) {
					mEventListener.onDeviceDisconnected(member);
				}
			} else if (TTPluginConstant.ACTION_RSP_DEVICES.equals(action)) {
				// May be null when the broadcast has no list extra; the null is passed on to
				// onGetMembers as is, so listeners must accept it.
				List<TTDevice> members = parseMembers(intent);
				Log.d(TAG, "on get devices:" + (members == null ? 0 : members.size()));
				if (members != null) {
					for (TTDevice m : members) {
						Log.d(TAG, "" + m);
					}
				}
				if (mEventListener != null) {
					mEventListener.onGetMembers(members);
				}
			} else if (TTPluginConstant.ACTION_RSP_ROOM_CLOSED.equals(action)) {
				Log.d(TAG, "RoomClosed");
				if (mEventListener != null) {
					mEventListener.onRoomClosed();
				}
			}
		}
	}

	@Override
	public void setListener(TTPluginEventListener listener) {
		mEventListener = listener;
	}

	@Override
	public void getDevices(Context context) {
		Intent queryDevices = new Intent(TTPluginConstant.ACTION_REQ_DEVICES);
		context.sendBroadcast(queryDevices);
	}

	@Override
	public void sendCmd(Context context, TTCmd cmd) {
		// TODO send cmd to target

	}

	private void registerReceiver(Context context) {
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter(TTPluginConstant.ACTION_RSP_DEVICES);
		filter.addAction(TTPluginConstant.ACTION_RSP_DEVICE_IN);
		filter.addAction(TTPluginConstant.ACTION_RSP_DEVICE_OUT);
		filter.addAction(TTPluginConstant.ACTION_RSP_ROOM_CLOSED);
		// Only senders holding this permission can reach the receiver; with a null scheduler,
		// onReceive runs on the app's main thread.
		context.registerReceiver(mReceiver, filter, "com.solletia.player.permission.SUITE_BROADCAST", null);
	}

	private void unregisterReceiver(Context context) {
        if(mReceiver != null){
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
	}

	/**
	 * Reads the device list extra and returns null when the intent carries none.
	 */
	List<TTDevice> parseMembers(Intent intent) {
		Log.d(TAG, "parseMembers");
		List<TTDevice> devices = intent
				.getParcelableArrayListExtra(TTPluginConstant.KEY_ROOM_MEMBER_LIST);
		if (null == devices) {
			Log.d(TAG, "no member");
		} else {
			for (TTDevice device : devices) {
				Log.d(TAG, "" + device);
			}
		}
		return devices;
	}

	/**
	 * Reads the single-device extra; null if it is absent, and the connect or disconnect callback
	 * gets that null.
	 */
	TTDevice parseMember(Intent intent) {
		TTDevice member = intent.getParcelableExtra(TTPluginConstant.KEY_ROOM_MEMBER);
		Log.d(TAG, "parseMember:" + member);
		return member;
	}


	@Override
	public void listenEvent(Context context) {
		registerReceiver(context);

	}

	@Override
	public void unListenEvent(Context context) {
		unregisterReceiver(context);
	}

}
