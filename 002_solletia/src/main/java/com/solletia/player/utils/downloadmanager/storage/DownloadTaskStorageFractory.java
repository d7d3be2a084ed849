/*
 * Maps a numeric storage type to an IDownloadTaskStorage: type 1 builds a new
 * DownloadTaskDaoStorage, while type 0 or any unknown value returns null.
 */
package com.solletia.player.utils.downloadmanager.storage;

import android.content.Context;

import com.solletia.player.utils.downloadmanager.storage.db.DownloadTaskDaoStorage;

public class DownloadTaskStorageFractory 
{
	
	public static final int STORAGE_TYPE_NONE = 0;
	public static final int STORAGE_TYPE_DB_FILE_MANAGER = 1;
	
	public static IDownloadTaskStorage createDownloadStorage(Context context,int storageType)
	{
		IDownloadTaskStorage downloadTaskStorage = null;
		// A fresh instance is built on every call, and the caller must still call init on it
		// before any query.
		switch(storageType)
		{
		case STORAGE_TYPE_NONE:
			break;
		case STORAGE_TYPE_DB_FILE_MANAGER:
			downloadTaskStorage = new DownloadTaskDaoStorage();
			break;
		}
		return downloadTaskStorage;
	}
}
