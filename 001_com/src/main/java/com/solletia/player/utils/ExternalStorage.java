package com.solletia.player.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.Locale;

/**
 * External storage lookups: the mounted U disk (USB storage).
 */
public class ExternalStorage {

	/** The root of the first mounted removable volume named as USB storage, or null. */
	public static String getUdiskPath(Context context) {
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (sm == null) {
			return null;
		}
		for (StorageVolume v : sm.getStorageVolumes()) {
			File dir = v.getDirectory();
			if (dir == null || !v.isRemovable() || !Environment.MEDIA_MOUNTED.equals(v.getState())) {
				continue;
			}
			String path = dir.getAbsolutePath();
			String name = path.toLowerCase(Locale.US);
			String desc = v.getDescription(context);
			if (name.contains("usb") || name.contains("udisk")
					|| (desc != null && desc.toUpperCase(Locale.US).contains("USB"))) {
				return path;
			}
		}
		return null;
	}
}
