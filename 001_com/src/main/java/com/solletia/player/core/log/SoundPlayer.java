package com.solletia.player.core.log;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds of the app (screenshot, scan ...) from its assets, e.g. "sound/ring_screenshot.mp3".
 */
public class SoundPlayer {

	private static SoundPlayer sInstance;

	private final SoundPool pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

	private final Map<String, Integer> sounds = new HashMap<String, Integer>();

	private int streamId;

	public static synchronized SoundPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new SoundPlayer();
		}
		return sInstance;
	}

	/** Loads a sound so that play starts it at once; returns 0 when the asset is missing. */
	public synchronized int preload(Context context, String asset) {
		Integer id = sounds.get(asset);
		if (id != null) {
			return id;
		}
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(asset);
			int soundId = pool.load(fd, 1);
			fd.close();
			sounds.put(asset, soundId);
			return soundId;
		} catch (Exception e) {
			Logger.error("SoundPlayer", "preload " + asset + ": " + e);
			return 0;
		}
	}

	public void play(Context context, String asset) {
		int soundId = preload(context, asset);
		if (soundId != 0) {
			streamId = pool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public void stop() {
		if (streamId != 0) {
			pool.stop(streamId);
			streamId = 0;
		}
	}

	public static synchronized void release() {
		if (sInstance != null) {
			sInstance.pool.release();
			sInstance = null;
		}
	}
}
