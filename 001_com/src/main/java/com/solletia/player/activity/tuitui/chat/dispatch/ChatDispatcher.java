package com.solletia.player.activity.tuitui.chat.dispatch;

import android.content.Context;

import com.solletia.player.activity.model.ResourceHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a chat resource to the first registered handler that takes it.
 */
public class ChatDispatcher {
	private static ChatDispatcher instance;
	private final List<ResourceHandler> handlers = new CopyOnWriteArrayList<ResourceHandler>();

	public static synchronized ChatDispatcher getInstance() {
		if (instance == null) {
			instance = new ChatDispatcher();
		}
		return instance;
	}

	public void addHandler(ResourceHandler handler) {
		handlers.add(handler);
	}

	/** @return false when no handler took it */
	public boolean dispatch(Context context, int resType, Object content, String localPath, Object extra) {
		for (ResourceHandler handler : handlers) {
			if (handler.handle(context, resType, content, localPath, extra)) {
				return true;
			}
		}
		return false;
	}

	public boolean open(Context context, int resType, Object content, String localPath, Object extra) {
		return dispatch(context, resType, content, localPath, extra);
	}

	public boolean play(Context context, int resType, Object content, String localPath, Object extra) {
		return dispatch(context, resType, content, localPath, extra);
	}
}
