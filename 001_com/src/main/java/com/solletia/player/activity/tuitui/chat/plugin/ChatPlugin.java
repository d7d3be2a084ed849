package com.solletia.player.activity.tuitui.chat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * An entry of the chat's plug-in panel (title and icon): it starts its own screen and takes that
 * screen's result back.
 */
public abstract class ChatPlugin implements PluginResultDispatcher {
	protected final Context context;
	public final String title;
	public final int iconRes;
	/** The chat screen that starts the plug-in's screens, so their results come back to it */
	private Fragment host;

	public ChatPlugin(Context context, String title, int iconRes) {
		this.context = context;
		this.title = title;
		this.iconRes = iconRes;
	}

	public void setHost(Fragment host) {
		this.host = host;
	}

	/** A plug-in that records a video starts its recorder here */
	public void startVideoRecord() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void startActivityForResult(Intent intent, int requestCode) {
		if (host != null) {
			host.startActivityForResult(intent, requestCode);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}
}
