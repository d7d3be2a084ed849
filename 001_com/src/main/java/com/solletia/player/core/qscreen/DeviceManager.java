package com.solletia.player.core.qscreen;

import com.solletia.player.core.player.PlaybackCallback;
import com.solletia.player.core.player.music.MusicProgressListener;

/**
 * The remote screen device that playback is sent to, and the state of the remote playback.
 * No device is known until the screen-sharing client attaches one.
 */
public class DeviceManager {

	private static DeviceManager sInstance;

	private String mDevice;

	private PlayerStateListener mStateListener;

	private MusicProgressListener mProgressListener;

	private String mPlayingPath;

	private int mPosition;

	private boolean mHidePlaying;

	public static synchronized DeviceManager getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceManager();
		}
		return sInstance;
	}

	public boolean hasDevice() {
		return mDevice != null;
	}

	/** Sends a file to the device from seekPosition (ms); null when there is no device. */
	public PlaybackCallback play(String path, int seekPosition, String title,
			PlayerStateListener stateListener, MusicProgressListener progressListener) {
		if (!hasDevice()) {
			return null;
		}
		mPlayingPath = path;
		mPosition = seekPosition;
		mHidePlaying = false;
		mStateListener = stateListener;
		mProgressListener = progressListener;
		if (stateListener != null) {
			stateListener.enterRemoteMode();
		}
		return new PlaybackCallback() {
			@Override
			public void volumeUp() {
			}

			@Override
			public void volumeDown() {
			}
		};
	}

	/** Takes back the playback left on the device in the background. */
	public PlaybackCallback resume(PlayerStateListener stateListener,
			MusicProgressListener progressListener) {
		if (mPlayingPath == null) {
			return null;
		}
		return play(mPlayingPath, mPosition, "", stateListener, progressListener);
	}

	public boolean isHidePlaying() {
		return mHidePlaying;
	}

	/** The screen goes away while the device keeps playing. */
	public void playInBackground() {
		mHidePlaying = mPlayingPath != null;
	}

	/** Stops the device's playback; returns where it was (ms). */
	public int stop() {
		int position = mPosition;
		mPlayingPath = null;
		mPosition = 0;
		mHidePlaying = false;
		return position;
	}

	public void setStateListener(PlayerStateListener listener) {
		mStateListener = listener;
	}

	public void release() {
		mStateListener = null;
		mProgressListener = null;
	}
}
