/*
 * Passes a checked send request straight to the host fragment's finishWithResult with its items,
 * receivers and chat flags; a failed check does nothing.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.tuitui.webtt.control.VideoHashSendHelper;

import java.util.ArrayList;
import java.util.List;

class SendFileCheckListener implements VideoHashSendHelper.CheckSendFileListener {
	final VideoHashFragment fragment;
	
	SendFileCheckListener(VideoHashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckFail() {

	}

	@Override
	public void onCheckSendFiles(List<SelectionItemVideo> items,
			ArrayList<Integer> receivers, boolean isGroupChat,
			boolean isP2pChat, boolean force) {
		fragment.finishWithResult(items, receivers, isGroupChat, isP2pChat, force);
	}

}
