package com.solletia.platform.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.core.api.mapping.result.Anchor;

/**
 * 进入直播间: every way into a room goes through GotoLiveRoomActivity, which checks the live
 * package, the login and the network first. The two flags are kept for the whole run.
 */
public class LiveRoomLauncher {
	/** 下次进入房间前是否检查登录 */
	public static boolean needCheck = true;
	/** 用户已允许本次使用移动网络 */
	public static boolean mobileNetworkAllowed = false;

	/** 登录界面的动作 */
	static final String ACTION_LOGIN = "COM.QVOD.PLAYER.ACTION.LOGIN";

	static Intent buildRoomIntent(Context context, int siteId, long roomId, boolean needStat) {
		Anchor anchor = new Anchor();
		anchor.siteId = siteId;
		anchor.id = roomId;
		Intent intent = new Intent();
		intent.setClassName(context, "com.solletia.player.activity.live.GotoLiveRoomActivity");
		intent.putExtra("anchor", anchor);
		intent.putExtra("live_need_stat_state", needStat);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** 打开主播房间 */
	public static void openRoom(Context context, int siteId, long roomId) {
		context.startActivity(buildRoomIntent(context, siteId, roomId, false));
	}

	/** 从广告打开房间 */
	public static void openLiveRoom(Context context, int siteId, long roomId) {
		openRoom(context, siteId, roomId);
	}

	/** 从网页打开房间; needStat reports the entry to the live server */
	public static void launch(Context context, int siteId, int roomId, boolean needStat) {
		context.startActivity(buildRoomIntent(context, siteId, roomId, needStat));
	}

	/** 登录后再次进入房间 (the checks run again, the login one no more) */
	public static void launchRoom(Context context, int siteId, long roomId) {
		openRoom(context, siteId, roomId);
	}

	/** 直播模块 */
	static final int LIVE_MODULE = 4;

	/** 打开直播首页: the main screen comes to the front on its live module */
	public static void openLiveHome(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.solletia.player.activity.QvodMainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		ModuleManager.getInstance().switchModule(LIVE_MODULE, 0);
	}

	/** 打开登录界面 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setPackage(context.getPackageName());
		intent.putExtra("SOURCE_TYPE", 101);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
