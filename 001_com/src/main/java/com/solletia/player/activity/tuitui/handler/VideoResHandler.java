/*
 * Plays received video resources through HashUtil.play, using a play source taken from the chat
 * message's origin. Only types 5, 20–23 and 101 are accepted. A local path takes priority for
 * every type except 5. Type 101 plays the content string as given. Otherwise the content becomes a
 * SelectionItemVideo, and its hash is built into a URL.
 */
package com.solletia.player.activity.tuitui.handler;

import android.content.Context;

import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatMessageInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * <p>
 * 
 * 处理收到"视频"的请求
 * 
 * </p>
 * 
 */
public class VideoResHandler implements ResourceHandler {

	@Override
	public boolean handle(Context context, int resType, Object content,
			String localPath, Object extra) {
		Logger.info("VideoHandler", "handel resType:" + resType + " localPath:" + localPath + " content:" + content);

		try {
			boolean isValidType = false;
			switch (resType) {
			case 21:
			case 22:
			case 23:
			case 20:
			case 101:
			case 5:
				isValidType = true;
				break;
			}
			if (!isValidType) {
				Logger.error("VideoHandler", "cant handle this resType");
				return false;
			}
			// The default source is 103. ChatMessageInfo source 1 gives 102 and source 2 gives
			// 101; any other source, or any other kind of extra, keeps 103.
			int playSource = 103;
			if (extra != null && extra instanceof ChatMessageInfo) {
				ChatMessageInfo msgInfo = (ChatMessageInfo) extra;
				switch (msgInfo.source) {
				case 1:
					playSource = 102;
					break;
				case 2:
					playSource = 101;
					break;
				default:
					break;
				}
			}
			Logger.info("VideoHandler", "播放来源:" + playSource + " 推推:101 超级推推:103");
			// 先检测本地文件
			if (localPath != null && resType != 5) {
				Logger.info("VideoHandler", "播放本地文件:" + localPath);
				HashUtil.play(context, localPath, playSource);
				return true;
			}

			// Type 101 reaches this point only when no local path was given, and it passes
			// content.toString() straight to play.
			if (resType == 101) {
				HashUtil.play(context, content.toString(), playSource);
				return true;
			}
			// 转成SelectionItemVideo对象
			SelectionItemVideo item = null;
			if (content instanceof String) {
				item = JacksonUtils.shareJacksonUtils().parseJson2Obj(
						(String) content, SelectionItemVideo.class);
			} else if (content instanceof SelectionItemVideo) {
				item = (SelectionItemVideo) content;
			}
			// Content that is neither a String nor a SelectionItemVideo, or that parses to null,
			// returns false; an item without a hash also returns false.
			if (item == null) {
				return false;
			}
			if (item.hash != null) {
				Logger.info("VideoHandler", "播放hash:" + item.hash);
				HashUtil.play(
						context,
						HashUtil.buildHashUrl(item.hash, item.fileSize,
								item.name), playSource);

			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
