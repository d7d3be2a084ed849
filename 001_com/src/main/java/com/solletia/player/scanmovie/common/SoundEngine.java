/*
 * Plays short raw sound resources through one shared SoundPool of up to five music streams. Each
 * resource is loaded once and its sample id is cached by key. Calling play on a cached sound plays
 * it at once, while play on a new one only starts loading, and the load-complete listener plays it
 * when that load succeeds.
 */
package com.solletia.player.scanmovie.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.solletia.player.utils.Log;

import java.util.HashMap;

public class SoundEngine {
	static SoundEngine instance = null;
	HashMap<String, Integer> soundIds;
	SoundPool soundPool;
	int lastStreamId;
	/**
	 * Sample id waiting for its first play; only the latest such request is kept, so an earlier
	 * one whose load finishes afterwards stays silent.
	 */
	int pendingId;
	int pendingPriority;
	
	public SoundEngine() {
		lastStreamId = -1;
		soundIds = new HashMap<String, Integer>();
		soundPool = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0 );
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Status 0 means the load succeeded; other finished samples, such as ones started
				// by load(), are not played.
				if ( status == 0 && sampleId == pendingId ) {
					pool.play(sampleId, 0.7f, 0.7f, pendingPriority, 0, 1.0f);
				}
			}
		});
	}
	
	public static SoundEngine getInstance() {
		// The class lock lets the lazy creation happen once even when callers race.
		synchronized (SoundEngine.class) {
			if ( instance == null ) {
				Log.v("SoundEngine","");
				instance = new SoundEngine();
			}
		}
		return instance;
	}
	
	public void load(Context context, int rawFile) {
		Integer soundId;
		
		soundId = -1;
		synchronized (soundIds) {
			// The same resource always maps to the same key, so it is loaded into the pool only
			// once.
			final String sndKey = "(Raw)" + rawFile;
			soundId = soundIds.get(sndKey);
			if ( soundId == null ) {
				soundId = soundPool.load( context, rawFile, 0 );
				soundIds.put(sndKey, soundId);
			}
		}
	}
	
	public void play(Context context, int rawFile,int priority) {
		Integer soundId;
		
		soundId = -1;
		synchronized (soundIds) {
			final String sndKey = "(Raw)"+rawFile;
			soundId = soundIds.get(sndKey);
			if ( soundId == null ) {
				soundId = soundPool.load( context , rawFile, 0 );
				soundIds.put(sndKey, soundId);
				pendingPriority = priority;
				pendingId = soundId;
				return;
			}
		}
		soundPool.play(soundId, 0.7f, 0.7f, priority, 0, 1.0f);
	}
}
