package com.solletia.player.core.tuitui.webtt.control;

import android.content.Context;
import android.os.Handler;

import com.solletia.player.activity.model.SelectionItemVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the videos picked for sending in a room: only files with a hash can be sent. The result
 * goes to the listener on the handler's thread.
 */
public class VideoHashSendHelper {

	public interface CheckSendFileListener {
		void onCheckFail();

		void onCheckSendFiles(List<SelectionItemVideo> items, ArrayList<Integer> receivers,
				boolean isGroupChat, boolean isP2pChat, boolean force);
	}

	private final Context context;
	private final Handler handler;

	public VideoHashSendHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Blocking; call it off the UI thread. With allFile every given file is offered, so an empty
	 * list passes; otherwise a pick with no sendable file fails.
	 */
	public void checkCansendFiles(final boolean allUsers, final ArrayList<Integer> targets,
			final boolean allFile, List<SelectionItemVideo> items, boolean isLogin,
			boolean needCheckSensKey, boolean hasConfineFile, final boolean isSendPrivate,
			final CheckSendFileListener listener) {
		final List<SelectionItemVideo> sendable = new ArrayList<SelectionItemVideo>();
		if (items != null) {
			for (SelectionItemVideo item : items) {
				if (item != null && item.hash != null && item.hash.length() > 0) {
					sendable.add(item);
				}
			}
		}
		final boolean fail = !allFile && sendable.isEmpty();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					listener.onCheckFail();
				} else {
					listener.onCheckSendFiles(sendable, targets, allUsers, allFile, isSendPrivate);
				}
			}
		});
	}
}
