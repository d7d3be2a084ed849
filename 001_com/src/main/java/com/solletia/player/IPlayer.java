package com.solletia.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player that PadPlayerService drives: NativePlayer (hardware, android.media.MediaPlayer) or
 * NativePlayerN (software, the native renderer). Listeners follow MediaPlayer's.
 */
public interface IPlayer {

	/** NativePlayerN's native thread waits on it after a size change; the play screen notifies it. */
	Object LOCK = new Object();

	int getCurrentPosition();

	int getDuration();

	int getVideoHeight();

	int getVideoWidth();

	boolean isPlaying();

	void pause();

	void prepare() throws IOException;

	void prepareAsync();

	void release();

	/** isPlayGone false keeps the opened stream and only detaches the surface. */
	void reset(boolean isPlayGone);

	void restart();

	void seekTo(int msec);

	void setDataSource(String path) throws IOException;

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void start();

	void setDisplay(SurfaceHolder sh);

	void close();

	int getAudioData(byte[] data, int length);

	void setPlayerService(IQvodPlayer playerService);

	void playerDetach();

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IPlayer mp, int percent);
	}

	interface OnCompletionListener {
		void onCompletion(IPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IPlayer mp, int what, int extra);
	}

	interface OnPreparedListener {
		void onPrepared(IPlayer mp);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IPlayer mp, int width, int height);
	}

	/** Set on NativePlayerN for preview pictures; no call reaches it. */
	interface OnCreatePreviewCompleteListener {
	}
}
