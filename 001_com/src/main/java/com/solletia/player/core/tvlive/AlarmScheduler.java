package com.solletia.player.core.tvlive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.proxy.AppLog;

/**
 * 节目提醒: 到节目开始时间由 AlarmManager 打开直播界面并播放该频道的节目
 * (action_set_cid_pid, ch_id, program_id)
 */
public class AlarmScheduler {

	private static AlarmScheduler instance;
	private int nextId = 1;

	public static synchronized AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}

	/**
	 * @param delay 距节目开始的毫秒数, 不大于0时不设置
	 * @return 提醒的id(大于0), 失败为 -1
	 */
	public int setAlarm(Context context, String message, long delay, int channelId, int programId) {
		if (delay <= 0) {
			AppLog.info("AlarmScheduler", "节目已经开始, 不设置提醒:" + message);
			return -1;
		}
		int id = nextId++;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
				pendingIntent(context, id, message, channelId, programId));
		AppLog.info("AlarmScheduler", "设置提醒 id:" + id + " " + message);
		return id;
	}

	public void cancelAlarm(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent(context, id, null, -1, -1));
	}

	private static PendingIntent pendingIntent(Context context, int id, String message, int channelId,
			int programId) {
		Intent intent = new Intent("action_set_cid_pid");
		intent.setClassName(context, "com.solletia.player.activity.tvlive.TvActivity");
		intent.putExtra("ch_id", channelId);
		intent.putExtra("program_id", programId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
