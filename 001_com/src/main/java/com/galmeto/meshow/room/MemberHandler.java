package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 成员列表: message 1 shows the members and counts as they now stand */
class MemberHandler extends Handler {
	private final RoomMemLayout layout;

	MemberHandler(RoomMemLayout layout) {
		super(Looper.getMainLooper());
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && layout.adapter != null) {
			layout.adapter.refresh();
		}
	}
}
