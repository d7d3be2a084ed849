package com.solletia.player.core.tuitui.utils;

import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionManager;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.tuitui.setting.AppSetting;

import java.util.Map;

/**
 * Helpers of the web TuiTui room.
 */
public class CommonUtils {

	/** Where the thumbnail of a file with this (http) hash is cached */
	public static String getHttpThumbPath(String hash) {
		return AppSetting.getTTWebThumbPath() + "/" + hash + ".jpg";
	}

	/** A message that is one sticker alone: shown as the picture, with no bubble */
	public static boolean isCuteEmotionMessage(String text) {
		if (text == null) {
			return false;
		}
		Map<String, EmotionFace> map = EmotionManager.getInstance().getEntryMap();
		EmotionFace face = map != null ? map.get(text.trim()) : null;
		return face != null && face.type == 1;
	}

	/** The play address of a file shared in the room */
	public static String toQvodUrl(String hash, long size, String name) {
		return HashUtil.buildHashUrl(hash, size, name);
	}
}
