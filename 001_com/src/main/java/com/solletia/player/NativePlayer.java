package com.solletia.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.solletia.player.util.Log;

import java.io.IOException;

/**
 * The hardware decoding player: IPlayer over android.media.MediaPlayer.
 */
public class NativePlayer implements IPlayer {

	private static final String TAG = "NativePlayer";

	private MediaPlayer mPlayer = new MediaPlayer();

	private IQvodPlayer mQvodPlayer;

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void prepare() throws IOException {
		mPlayer.prepare();
	}

	@Override
	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	@Override
	public void release() {
		mPlayer.release();
		mQvodPlayer = null;
	}

	@Override
	public void reset(boolean isPlayGone) {
		mPlayer.reset();
	}

	@Override
	public void restart() {
		mPlayer.start();
	}

	@Override
	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		Log.i(TAG, "setDataSource path = " + path);
		mPlayer.setDataSource(path);
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		mPlayer.setOnBufferingUpdateListener(listener == null ? null
				: new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						listener.onBufferingUpdate(NativePlayer.this, percent);
					}
				});
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener == null ? null
				: new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						listener.onCompletion(NativePlayer.this);
					}
				});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		mPlayer.setOnErrorListener(listener == null ? null
				: new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return listener.onError(NativePlayer.this, what, extra);
					}
				});
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		mPlayer.setOnInfoListener(listener == null ? null
				: new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						return listener.onInfo(NativePlayer.this, what, extra);
					}
				});
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(listener == null ? null
				: new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						listener.onPrepared(NativePlayer.this);
					}
				});
	}

	@Override
	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		mPlayer.setOnSeekCompleteListener(listener == null ? null
				: new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						listener.onSeekComplete(NativePlayer.this);
					}
				});
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		mPlayer.setOnVideoSizeChangedListener(listener == null ? null
				: new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						listener.onVideoSizeChanged(NativePlayer.this, width, height);
					}
				});
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mPlayer.setDisplay(sh);
	}

	@Override
	public void close() {
		mPlayer.stop();
	}

	@Override
	public int getAudioData(byte[] data, int length) {
		// MediaPlayer plays its own sound: no PCM is handed out
		return 0;
	}

	@Override
	public void setPlayerService(IQvodPlayer playerService) {
		mQvodPlayer = playerService;
	}

	@Override
	public void playerDetach() {
		mPlayer.setDisplay(null);
	}
}
