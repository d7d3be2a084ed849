package com.solletia.player.core.tuitui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solletia.player.R;
import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近推推房间(热点)的通知栏提示: one notification per scanned AP; a click broadcasts the AP
 * name back to the listener.
 */
public class TTNotification {

	public static final String ACTION_NOTIFICATION_CLICK = "com.solletia.player.tuitui.NOTIFICATION_CLICK";
	public static final String EXTRA_AP = "ap";

	public interface TTNotificationListener {
		void onNotiClick(String tt);
	}

	private TTNotificationListener mListener;
	private BroadcastReceiver mReceiver;
	private final List<String> mShown = new ArrayList<String>();

	public void setListener(TTNotificationListener listener) {
		mListener = listener;
	}

	public void registerClickBoradcast(Context ctx) {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String ap = intent.getStringExtra(EXTRA_AP);
				cancelNotifaction(context, ap);
				if (mListener != null) {
					mListener.onNotiClick(ap);
				}
			}
		};
		ctx.registerReceiver(mReceiver, new IntentFilter(ACTION_NOTIFICATION_CLICK));
	}

	public void unregisterClickBoradcast(Context ctx) {
		if (mReceiver != null) {
			ctx.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public synchronized void showNotifactions(Context ctx, List<TTSoftAp> softAps) {
		if (softAps == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (TTSoftAp ap : softAps) {
			if (ap == null || ap.fullName == null || mShown.contains(ap.fullName)) {
				continue;
			}
			Intent click = new Intent(ACTION_NOTIFICATION_CLICK).setPackage(ctx.getPackageName());
			click.putExtra(EXTRA_AP, ap.fullName);
			PendingIntent pi = PendingIntent.getBroadcast(ctx, ap.fullName.hashCode(), click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			String name = ap.simpleName != null ? ap.simpleName : ap.fullName;
			Notification n = new Notification.Builder(ctx).setSmallIcon(R.drawable.icon)
					.setContentTitle(ctx.getString(R.string.tt_notification_title))
					.setContentText(name).setContentIntent(pi).setAutoCancel(true).build();
			nm.notify(ap.fullName.hashCode(), n);
			mShown.add(ap.fullName);
		}
	}

	public synchronized void cancelNotifaction(Context ctx, String ap) {
		if (ap == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(ap.hashCode());
		mShown.remove(ap);
	}

	public synchronized void clearAllNotifaction(Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String ap : mShown) {
			nm.cancel(ap.hashCode());
		}
		mShown.clear();
	}
}
