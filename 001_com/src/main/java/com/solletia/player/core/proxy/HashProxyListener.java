package com.solletia.player.core.proxy;

import android.app.Activity;

import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.util.PlayerApplication;

/**
 * hash代理的接收者: the player side of QvodHashDispatcher; it starts the player on the link.
 */
public class HashProxyListener {
	/** 推推来源 */
	static final int FROM_TUITUI = 101;

	/** 推推收到的链接: played as a TuiTui source */
	public void onHashReceived(String qvodLink) {
		if (qvodLink != null && PlayerApplication.getAppContext() != null) {
			HashUtil.play(PlayerApplication.getAppContext(), qvodLink, FROM_TUITUI);
		}
	}

	public void playHash(Activity activity, String link, int fromType, int requestCode) {
		PlayItemInfo item = new PlayItemInfo();
		item.setPlayPath(HashUtil.getPlayUrl(link));
		item.setFromType(fromType);
		HashUtil.play(activity, null, item, requestCode);
	}

	/** the task source is the play source */
	public int getSourceId(int taskSource) {
		return taskSource;
	}
}
