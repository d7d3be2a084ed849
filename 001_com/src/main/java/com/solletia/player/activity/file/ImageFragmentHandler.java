/*
 * Handles message codes for ImageFragment. Codes 1 to 3 rebuild the adapter source and the scroll
 * view with different flag pairs. Code 4 queues a newly observed file path, and code 10 imports
 * everything queued. Each code 4 removes any pending 10 and posts a new one after refreshDelay, so
 * a burst of file events ends in a single import.
 */
package com.solletia.player.activity.file;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.core.log.Logger;

class ImageFragmentHandler extends Handler {
	final ImageFragment fragment;

	ImageFragmentHandler(ImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refreshAdapterSource(true);
			fragment.refreshScrollView(true);
			break;
		case 2:
			fragment.refreshAdapterSource(true);
			fragment.refreshScrollView(false);
			break;
		case 3:
			fragment.refreshAdapterSource(false);
			fragment.refreshScrollView(false);
			break;
		case 4:
			if (msg.obj != null) {
				String path = msg.obj.toString();
				Logger.debug("ImageFragment", "ADD_OBSERVER_FILE : " + path);
				// Paths already shown in the list are not queued.
				if (fragment.displayedFiles != null
						&& fragment.displayedFiles.containsKey(path)) {
					Logger.debug("ImageFragment", "列表中已存在该文件，不添加");
					return;
				}
				fragment.pendingScanPaths.add(path);
				fragment.handler
						.removeMessages(10);
				fragment.handler.sendEmptyMessageDelayed(
						10,
						fragment.refreshDelay);
				fragment.pendingScanPaths.add(msg.obj.toString());
				fragment.handler
						.removeMessages(10);
				fragment.handler.sendEmptyMessageDelayed(
						10,
						fragment.refreshDelay);
			}
			break;
		case 10:
			// Returning here leaves pendingScanPaths intact, so the paths are imported by a later
			// message 10.
			if (fragment.fileController == null || fragment.scrollView == null
					|| fragment.fileController.isScanning()) {
				Logger.debug("ImageFragment", "当前尚未初始或正在扫描");
				return;
			}
			boolean refresh = fragment.fileController
					.importNewFiles(fragment.pendingScanPaths);
			if (refresh)
				fragment.scrollView.startRefresh();
			// Cleared after the import so the same paths are not imported twice.
			fragment.pendingScanPaths.clear();
			break;
		}
	}
}
