package com.solletia.player.activity.tuitui.chat.plugin.emotion.remote;

import android.content.Context;

import com.solletia.player.activity.tuitui.chat.plugin.emotion.loader.EmotionTextLoadListener;

/**
 * The remote text emotions: the values kept from the last load ({tab, faces, scale}), the listener
 * told of a new load and the scale of the faces.
 */
public class EmotionLoader {
	private static Object[] cachedValues;

	private final Context context;
	private EmotionTextLoadListener listener;
	private float scale = 1.0F;

	private EmotionLoader(Context context) {
		this.context = context;
	}

	public static EmotionLoader create(Context context) {
		return new EmotionLoader(context);
	}

	/** The kept values, or null before any remote load */
	public Object[] getCachedValues() {
		return cachedValues;
	}

	public void setListener(EmotionTextLoadListener listener) {
		this.listener = listener;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
