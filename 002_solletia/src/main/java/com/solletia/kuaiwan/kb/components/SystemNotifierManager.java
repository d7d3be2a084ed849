/*
 * Singleton wrapper around the system NotificationManager that cancels this app's notifications by
 * the fixed ids 1 to 3 and forgets the Notification objects it keeps for them.
 */
package com.solletia.kuaiwan.kb.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class SystemNotifierManager {

	private static SystemNotifierManager mInstance = null;
	private static final Object oSync = new Object();

	private Context mContext;

	public static final int DOWNLOAD_NOTIFIER = 1;
	public static final int APP_UPDATE_NOTIFIER = 2;
	public static final int SERVICE_NOTIFIER = 3;

	public static int downloadingAppCount = 0;

	private Notification downloadNotification = null;
	private Notification upgradeNotification = null;
	private Notification serviceNotification = null;

	private NotificationManager notificationManager = null;

	private SystemNotifierManager(Context ctx) {
		mContext = ctx;
		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Only the first call's context is used and kept for the singleton's lifetime; contexts passed
	 * later are ignored.
	 */
	public static SystemNotifierManager getInstance(Context ctx) {
		synchronized (oSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new SystemNotifierManager(ctx);
		}

		return mInstance;
	}

	public void updateDownloadNotification() {
	}

	public void updateAppUpdateNotification(int count) {
	}

	public void showServiceNotification() {
	}

	public void cancleServiceNotification() {
		notificationManager.cancel(SERVICE_NOTIFIER);
		serviceNotification = null;
	}

	/**
	 * Accepts any id, such as DOWNLOAD_NOTIFIER; an id with nothing showing does nothing.
	 */
	public void cancleNotification(int id) {
		notificationManager.cancel(id);
	}

	public void clearNotification() {
		// cancelAll removes every notification this app posted, including ones under ids other
		// than these three.
		notificationManager.cancelAll();
		downloadNotification = null;
		upgradeNotification = null;
		serviceNotification = null;
	}

}
