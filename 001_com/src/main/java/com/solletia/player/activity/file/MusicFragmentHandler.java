/*
 * Handles message codes for MusicFragment. Codes 1 to 3 refresh the adapter and the scroll view.
 * Code 4 re-marks the playing item after a play-state change and shows or hides the playing tip.
 * Code 5 queues a directory and debounces an import by posting message 10 after animDuration. Code
 * 10 imports the queued directories once the controller is ready and not scanning.
 */
package com.solletia.player.activity.file;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.core.log.Logger;

class MusicFragmentHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshAdapter();
			fragment.refreshScrollView(false);
			break;
		// Codes 2 and 3 fall through to the same work as code 1.
		case 2:
		case 3:
			fragment.refreshAdapter();
			fragment.refreshScrollView(false);
			break;
		case 4:
			fragment.markPlayingItem(fragment.displayList, fragment.playingInfo);
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			// playingType 0 is the state in which MusicPlayStateReceiver stores a MusicInfo; every
			// other value hides the tip.
			if (fragment.playingType == 0) {
				fragment.showPlayingTip();
			} else {
				fragment.hidePlayingTip();
			}
			break;
		case 5:
			if (msg.obj != null) {
				String dbDir = msg.obj.toString();
				// Directories already present in dbInfoMap are ignored.
				if (fragment.dbInfoMap != null
						&& fragment.dbInfoMap.containsKey(dbDir)) {
					return;
				}
				fragment.pendingScanDirs.add(dbDir);
				fragment.handler
						.removeMessages(10);
				fragment.handler.sendEmptyMessageDelayed(
						10, fragment.animDuration);
			}
			break;
		case 10:
			// The early return keeps pendingScanDirs, so the directories are retried on a later
			// message 10.
			if (fragment.fileController == null || fragment.scrollView == null
					|| fragment.fileController.isScanning()) {
				Logger.debug("MusicFragment", "当前尚未初始或正在扫描");
				return;
			}
			boolean refresh = fragment.fileController.importNewFiles(fragment.pendingScanDirs);
			if (refresh)
				fragment.scrollView.startRefresh();
			fragment.pendingScanDirs.clear();
			break;
		}
	}

	final MusicFragment fragment;

	MusicFragmentHandler(MusicFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
