/*
 * Receives three custom broadcast actions and routes them into the owning CatPluginController. A
 * cat status change goes to the controller's service, and a take-picture command goes to the
 * service together with its target GUID. A shared picture goes to the controller's share listener.
 * Each branch checks its required extras first and only logs a warning when one is missing, so bad
 * broadcasts are dropped without throwing.
 */
package com.solletia.player.activity.tuitui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.util.TTStringUtils;

class CatBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "TTCatPlugin#TTCatController";

	/**
	 * Read on every onReceive, so a service or listener set on the controller after registration
	 * is still used.
	 */
	final CatPluginController owner;

	CatBroadcastReceiver(CatPluginController controller) {
		owner = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.solletia.tt.CHANGE_CAT_STATUS".equals(intent.getAction())) {
			TTDevice localDevice = intent
					.getParcelableExtra("TT_LOCAL_DEVICE");
			if (localDevice == null) {
				AppLog.warn(TAG, "device null");
			} else {
				AppLog.debug(TAG, "收到猫眼状态改变广播:" + localDevice);
				owner.service.sendCatStatus(localDevice.getCatStatus());
			}
			return;
		}

		if ("com.solletia.tt.CAT_SEND_TAKE_PIC".equals(intent.getAction())) {
			AppLog.debug(TAG, "收到猫要拍照指令");
			TTDevice localDevice = intent
					.getParcelableExtra("TT_LOCAL_DEVICE");
			String targetGuid = intent.getStringExtra("TT_TARGET_GUID");
			if (localDevice == null) {
				AppLog.warn(TAG, "device null");
			} else if (TTStringUtils.isEmpty(targetGuid)) {
				AppLog.warn(TAG, "targetGuid null");
			} else {
				owner.service.sendCatTakePicCmd(targetGuid, localDevice);
			}
			return;
		}

		if ("com.solletia.tt.CAT_SHARE_PIC".equals(intent.getAction())) {
			AppLog.debug(TAG, "收到猫要共享图片");
			TTDevice device = intent.getParcelableExtra("TT_DEVICE");
			// Only the device and file path are required here; previewPath is not checked and may
			// reach the listener as null.
			String filePath = intent.getStringExtra("TT_FILE_PATH");
			String previewPath = intent.getStringExtra("TT_PREVIEW_PATH");
			if (device == null) {
				AppLog.warn(TAG, "device null");
			} else if (TTStringUtils.isEmpty(filePath)) {
				AppLog.warn(TAG, "filePath null");
			} else {
				AppLog.debug(TAG, "猫眼共享图片 filePath:" + filePath + " device:"
						+ device);
				// With no listener set, the shared picture is logged and then dropped.
				if (owner.sharePicListener != null) {
					owner.sharePicListener.onSharePic(device, filePath,
							previewPath);
				}
			}
		}
	}
}
