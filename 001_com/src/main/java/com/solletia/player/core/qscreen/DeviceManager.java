package com.solletia.player.core.qscreen;

import com.solletia.player.core.player.PlayList;
import com.solletia.player.core.player.PlaybackCallback;
import com.solletia.player.core.player.Player;
import com.solletia.player.core.player.PlayerMediator;
import com.solletia.player.core.player.music.MusicProgressListener;
import com.solletia.player.core.remote.RemoteCallback;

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

	/** a video screen is playing on the device */
	private boolean mRemoteMode;

	/** a play list is being pushed to the device */
	private boolean mPushing;

	private int mVolume;

	private boolean mPaused;

	private Player mPlayer;

	private RemoteCallback mRemoteCallback;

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
		return new RemoteControl();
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

	/** the video screen's controls, told of the device's playback */
	public void attachPlayer(Player player) {
		mPlayer = player;
	}

	public boolean isRemoteMode() {
		return mRemoteMode && hasDevice();
	}

	/** nothing is being pushed to the device */
	public boolean isIdle() {
		return !mPushing;
	}

	public void pushPlayList(PlayList playList) {
		if (hasDevice() && playList != null && playList.getCurrPlayItemInfo() != null) {
			mPushing = true;
			mPlayingPath = playList.getCurrPlayItemInfo().getPlayPath();
			mPosition = 0;
		}
	}

	public void stopPush() {
		mPushing = false;
	}

	/** the device's position is counted from 0 again */
	public void clearOffset() {
		mPosition = 0;
	}

	/** The video screen's playback goes to the device from position (ms); null when there is no device. */
	public PlaybackCallback startRemotePlay(String path, int position, Player player,
			RemoteCallback callback, PlayerMediator mediator) {
		if (!hasDevice()) {
			return null;
		}
		mPlayingPath = path;
		mPosition = position;
		mPlayer = player;
		mRemoteCallback = callback;
		mRemoteMode = true;
		player.enterRemoteMode();
		player.setRemoteActive(true);
		return new RemoteControl();
	}

	public PlaybackCallback resumeRemotePlay(Player player, RemoteCallback callback) {
		if (mPlayingPath == null) {
			return null;
		}
		return startRemotePlay(mPlayingPath, mPosition, player, callback, null);
	}

	/** Ends the video screen's remote playback; returns where the device was (ms). */
	public int stopRemotePlay() {
		boolean wasRemote = mRemoteMode;
		mRemoteMode = false;
		int position = stop();
		if (wasRemote && mRemoteCallback != null) {
			mRemoteCallback.onRemotePlayEnd();
		}
		mRemoteCallback = null;
		return position;
	}

	/** The device's side of the controls: what it is asked to do is kept as its state. */
	private class RemoteControl implements PlaybackCallback {

		@Override
		public void onPlayRequest(String mediaPath, String mediaName) {
			mPlayingPath = mediaPath;
			mPosition = 0;
			mPaused = false;
		}

		@Override
		public void onPauseRequest() {
			mPaused = true;
			if (mPlayer != null) {
				mPlayer.setPausedState(true);
			}
		}

		@Override
		public void onResumeRequested() {
			mPaused = false;
			if (mPlayer != null) {
				mPlayer.setPausedState(false);
			}
		}

		@Override
		public void seekTo(int offset, int seekStartPosition) {
			mPosition = offset;
		}

		@Override
		public void setVolume(int volume) {
			mVolume = volume;
		}

		@Override
		public void volumeUp() {
			mVolume++;
		}

		@Override
		public void volumeDown() {
			mVolume = Math.max(0, mVolume - 1);
		}
	}
}
