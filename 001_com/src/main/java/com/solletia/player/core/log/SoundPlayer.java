package com.solletia.player.core.log;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 提示音播放：声音文件从 assets 中载入 SoundPool，按文件名播放
 */
public class SoundPlayer {

	private static SoundPlayer instance;

	private SoundPool pool;
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private final HashSet<Integer> loaded = new HashSet<Integer>();
	private int streamId;
	private int pendingId;

	private SoundPlayer() {
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				synchronized (SoundPlayer.this) {
					if (status == 0) {
						loaded.add(sampleId);
					}
					if (sampleId == pendingId) {
						pendingId = 0;
						if (status == 0) {
							streamId = soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
						}
					}
				}
			}
		});
	}

	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/** 载入 assets 中的声音文件，返回 SoundPool 中的编号，失败时 0 */
	public synchronized int preload(Context context, String asset) {
		Integer id = sounds.get(asset);
		if (id != null) {
			return id;
		}
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(asset);
			id = pool.load(fd, 1);
			fd.close();
			sounds.put(asset, id);
			return id;
		} catch (Exception e) {
			Logger.warn("SoundPlayer", "preload failed: " + asset);
			return 0;
		}
	}

	public void play(Context context, String asset) {
		int id = preload(context, asset);
		if (id != 0) {
			synchronized (this) {
				if (loaded.contains(id)) {
					streamId = pool.play(id, 1f, 1f, 1, 0, 1f);
				} else {
					pendingId = id;
				}
			}
		}
	}

	public void stop() {
		pendingId = 0;
		if (streamId != 0) {
			pool.stop(streamId);
			streamId = 0;
		}
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.pool.release();
			instance = null;
		}
	}
}
