package com.solletia.player.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * 外部存储: the USB disk (U盘) mounted beside the SD card, and whether the phone is plugged in
 * as a USB disk.
 */
public class ExternalStorage {

	/** @return the mount path of a removable USB volume, or null when none is mounted */
	public static String getUdiskPath(Context context) {
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (sm == null) {
			return null;
		}
		for (StorageVolume volume : sm.getStorageVolumes()) {
			File dir = volume.getDirectory();
			String desc = volume.getDescription(context);
			if (volume.isRemovable() && !volume.isPrimary() && dir != null && desc != null
					&& desc.toLowerCase().contains("usb")) {
				return dir.getAbsolutePath();
			}
		}
		return null;
	}

	/** U盘是否存在 */
	public static boolean isAvailable(Context context) {
		return getUdiskPath(context) != null;
	}

	/** 手机是否以U盘方式连接电脑: the sticky USB state broadcast says connected */
	public static boolean isPhoneUsbConnected(Context context) {
		Intent state = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
		return state != null && state.getBooleanExtra("connected", false);
	}
}
