package com.solletia.player.core.log;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

/**
 * 通知栏消息: shows, updates and cancels the app's notifications; a tap opens the given screen.
 */
public class MessageNotifier {
	static final String CHANNEL_ID = "player";

	private static NotificationManager manager(Context context, NotificationManager nm) {
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW));
		}
		return nm;
	}

	@SuppressWarnings("deprecation")
	private static Notification.Builder builder(Context context) {
		return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
	}

	private static int appIcon(Context context) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_sys_download;
	}

	private static PendingIntent pending(Context context, int id, Intent intent) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, id, intent, flags);
	}

	private static Intent screenIntent(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/** 显示通知: the app's name over text; a tap opens cls */
	public static void showNotification(Context context, NotificationManager nm, Class<?> cls, int id,
			String text, boolean autoCancel) {
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification n = builder(context).setSmallIcon(appIcon(context)).setContentTitle(title)
				.setContentText(text).setTicker(text).setAutoCancel(autoCancel)
				.setOngoing(!autoCancel)
				.setContentIntent(pending(context, id, screenIntent(context, cls, null))).build();
		manager(context, nm).notify(id, n);
	}

	/** 显示通知 with its own icons, title and ticker; a tap opens cls with the extras */
	public static void showNotification(Context context, NotificationManager nm, Class<?> cls, Bundle extras,
			int id, int icon, int largeIcon, String title, String text, String ticker, boolean autoCancel) {
		Notification.Builder b = builder(context).setSmallIcon(icon).setContentTitle(title)
				.setContentText(text).setTicker(ticker).setAutoCancel(autoCancel)
				.setContentIntent(pending(context, id, screenIntent(context, cls, extras)));
		if (largeIcon != 0) {
			b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}
		manager(context, nm).notify(id, b.build());
	}

	/** 显示通知; a tap starts the given intent */
	public static void showNotification(Context context, NotificationManager nm, Intent intent, int id,
			int icon, String title, String text, String ticker, boolean autoCancel) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification n = builder(context).setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setTicker(ticker).setAutoCancel(autoCancel).setContentIntent(pending(context, id, intent))
				.build();
		manager(context, nm).notify(id, n);
	}

	public static void cancelNotification(Context context, NotificationManager nm, int id) {
		manager(context, nm).cancel(id);
	}

	/** 服务运行中的通知: the service runs in the foreground under it; a tap opens the app */
	public static void showServiceNotification(Service service, int id) {
		CharSequence title = service.getApplicationInfo().loadLabel(service.getPackageManager());
		Intent launch = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
		Notification.Builder b = builder(service).setSmallIcon(appIcon(service)).setContentTitle(title)
				.setOngoing(true);
		if (launch != null) {
			b.setContentIntent(pending(service, id, launch));
		}
		manager(service, null);
		service.startForeground(id, b.build());
	}
}
