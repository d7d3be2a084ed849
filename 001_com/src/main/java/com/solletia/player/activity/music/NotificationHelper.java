package com.solletia.player.activity.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import com.solletia.player.R;
import com.solletia.player.core.player.music.MusicInfo;

/**
 * The music service and its notification: the song playing, which opens the music screen.
 */
public class NotificationHelper {

	static final int NOTIFICATION_ID = 0x6d75;

	private static final String CHANNEL = "music";

	/** Starts the music service (it stays after the screen) and binds the screen to it. */
	public static void bind(Context context, ServiceConnection connection) {
		Intent intent = new Intent(context, MusicPlayerService.class);
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public static void unbind(Context context, ServiceConnection connection) {
		try {
			context.unbindService(connection);
		} catch (IllegalArgumentException e) {
			// not bound
		}
	}

	/** Stops the music service and takes its notification away. */
	public static void stop(Context context) {
		cancel(context);
		context.stopService(new Intent(context, MusicPlayerService.class));
	}

	public static void cancel(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	static void show(Context context, MusicInfo music) {
		if (music == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.music_notification_channel),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, MusicPlayerActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String text = music.artist == null || music.artist.length() == 0 ? ""
				: music.artist;
		builder.setSmallIcon(R.drawable.btn_music_play).setContentTitle(music.title)
				.setContentText(text).setOngoing(true).setContentIntent(pi);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
