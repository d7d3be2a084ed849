/*
 * Stores the checked items as the fragment's pendingItems before calling sendPendingItems, which
 * reads that field. Receivers and chat flags are ignored, and a failed check does nothing.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.tuitui.webtt.control.VideoHashSendHelper;

import java.util.ArrayList;
import java.util.List;

class SendFilesReadyListener implements VideoHashSendHelper.CheckSendFileListener {
	final VideoHashFragment fragment;
	
	SendFilesReadyListener(VideoHashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckFail() {

	}

	@Override
	public void onCheckSendFiles(List<SelectionItemVideo> items,
			ArrayList<Integer> receivers, boolean isGroupChat,
			boolean isP2pChat, boolean force) {
		fragment.pendingItems = items;
		fragment.sendPendingItems();
	}

}
