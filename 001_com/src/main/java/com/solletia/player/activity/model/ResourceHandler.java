package com.solletia.player.activity.model;

import android.content.Context;

/**
 * Opens a resource received or picked in TuiTui (video, music, picture, ...).
 */
public interface ResourceHandler {
	/**
	 * @return true when this handler took the resource
	 */
	boolean handle(Context context, int resType, Object content, String localPath, Object extra);
}
