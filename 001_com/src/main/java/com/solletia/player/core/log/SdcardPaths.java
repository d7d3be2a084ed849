/*
 * Fetches the U-disk path from ExternalStorage and hands it to the StorageUtils filters, logging
 * it on the way. The first method asks for all storage paths and the second for external ones
 * only.
 */
package com.solletia.player.core.log;

import android.content.Context;

import com.solletia.player.utils.ExternalStorage;
import com.solletia.player.utils.StorageUtils;

public class SdcardPaths {
	public static String[] getAllStoragePaths(Context context) {
		Logger.i("QSdcardUtil", "getFilterAllStoragePaths begain");
		String externalPath = ExternalStorage.getUdiskPath(context);
		Logger.i("QSdcardUtil",
				"getFilterAllStoragePaths udiskPath: " + externalPath);
		return StorageUtils.getFilterAllStoragePaths(context, externalPath);
	}

	public static String[] getExternalStoragePaths(Context context) {
		Logger.i("QSdcardUtil", "getFilterExternStoragePaths begain");
		String externalPath = ExternalStorage.getUdiskPath(context);
		Logger.i("QSdcardUtil",
				"getFilterExternStoragePaths udiskPath: " + externalPath);
		return StorageUtils.getFilterExternStoragePaths(context, externalPath);
	}
}
