package com.solletia.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 守护服务: while the main screen lives, it keeps the app's process in the foreground
 * (action "com.solletia.player.FOREGROUND"); stopping it drops the foreground state.
 */
public class GuardianService extends Service {
	public static final String ACTION_FOREGROUND = "com.solletia.player.FOREGROUND";
	private static final int NOTIFICATION_ID = 0x7001;
	private static final String CHANNEL_ID = "guardian";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_FOREGROUND.equals(intent.getAction())) {
			startForeground(NOTIFICATION_ID, buildNotification());
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	private Notification buildNotification() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name)).build();
	}
}
