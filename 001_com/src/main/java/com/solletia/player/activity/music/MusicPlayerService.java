package com.solletia.player.activity.music;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the music playing when the music screen is gone; the screen binds to it for its player.
 */
public class MusicPlayerService extends Service {

	private PlaylistPlayer mPlayer;

	private final MusicPlayerInterface mBinder = new MusicPlayerInterface();

	public class MusicPlayerInterface extends Binder {
		public PlaylistPlayer getPlayer() {
			return mPlayer;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new PlaylistPlayer(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mPlayer.stop();
		super.onDestroy();
	}
}
