/*
 * Forwards file-creation events to the video fragment's handler as message 12, carrying the full
 * path. Events are ignored in pick mode, for other event types, before the handler and local
 * controller exist, or when the directory is not one of the scan paths.
 */
package com.solletia.player.activity.file;

import android.os.Message;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.FileSearchCallback;

import java.util.ArrayList;

// 监听影音视频创建事件
class MediaEventCallback implements FileSearchCallback {
	final VideoFragment fragment;
	MediaEventCallback(VideoFragment fragment) {
		this.fragment = fragment;
	}
		@Override
		public boolean onEvent(int eventType, int event, String path, String fileName) {
			// Only event types 1 and 8 outside pick mode return true; every other case returns
			// false.
			if ((eventType == 1 || eventType == 8)
					&& (!fragment.pickMode)) {
				Logger.error("VideoFragment", "onEvent: " + event + " - path:" + path
						+ " - name:" + fileName);
				if (fragment.handler == null || fragment.localController == null) {
				    return true;
				}
				
				// 判断该目录是否为扫描目录
				ArrayList<String> scanPaths = fragment.localController.getScanPaths();
				if (scanPaths == null) {
				    return true;
				}
				else if (!scanPaths.contains(path)) {
					Logger.warn("VideoFragment", "【视频】监听到目录内容变动，监听目录不为扫描目录 - " + path);
					return true;
				}

				Message message = new Message();
				message.what = 12;
				// For example, path /sdcard/Movies and name a.mp4 give /sdcard/Movies/a.mp4, which
				// message 12 checks against the local file map.
				message.obj = path + "/" + fileName;
				fragment.handler.sendMessage(message);
				return true;
			}
			return false;
		};
	}
