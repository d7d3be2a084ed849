package com.solletia.player.activity.tuitui.chat.dispatch;

import android.content.Context;

import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.activity.tuitui.chat.ChatMessageUtils;
import com.solletia.player.utils.FileUtils;

/**
 * The first handler asked: an app (type 26) that has arrived opens the installer.
 */
public class ChatDefaultHandler implements ResourceHandler {

	@Override
	public boolean handle(Context context, int resType, Object content, String localPath, Object extra) {
		if (resType == 26 && FileUtils.exists(localPath)) {
			ChatMessageUtils.installApk(context, localPath);
			return true;
		}
		return false;
	}
}
