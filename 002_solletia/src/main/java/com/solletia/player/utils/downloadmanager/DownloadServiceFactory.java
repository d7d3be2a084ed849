package com.solletia.player.utils.downloadmanager;

import android.content.Context;

/**
 * Builds the download service of a type: 1 is the HTTP downloader.
 */
public class DownloadServiceFactory {

	public static final int TYPE_HTTP = 1;

	public static IDownloadService getDownloadService(Context context, int downloadType, String storageName) {
		if (downloadType != TYPE_HTTP) {
			return null;
		}
		HttpDownloadService service = new HttpDownloadService(context);
		service.setStorageName(storageName);
		return service;
	}
}
