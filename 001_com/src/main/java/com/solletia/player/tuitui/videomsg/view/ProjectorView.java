package com.solletia.player.tuitui.videomsg.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solletia.player.utils.Log;

/**
 * Plays a recorded video message file on its surface.
 */
public class ProjectorView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener {
	/**
	 * Playback events of a ProjectorView.
	 */
	public interface ProjectorListener {
		void onMediaStart(ProjectorView view, int totalDuration);

		void onMediaPause(ProjectorView view, int pausePosition);

		void onMediaStop(ProjectorView view);

		void onMediaEnd(ProjectorView view);
	}

	private static final String TAG = "ProjectorView";

	private MediaPlayer mPlayer = null;
	private String mMediaFilePath = null;
	private ProjectorListener mListener = null;
	private SurfaceHolder mHolder = null;
	private boolean mIsPaused = false;

	public ProjectorView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public ProjectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setProjectorListener(ProjectorListener listener) {
		mListener = listener;
	}

	public void setMediaFilePath(String filePath) {
		mMediaFilePath = filePath;
	}

	public synchronized boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** Starts from the beginning, or resumes after pausePlayer. */
	public synchronized void startPlayer() {
		if (mPlayer != null && mIsPaused) {
			mIsPaused = false;
			mPlayer.start();
			if (mListener != null) {
				mListener.onMediaStart(this, mPlayer.getDuration());
			}
			return;
		}
		releasePlayer();
		int duration = 0;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(mMediaFilePath);
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
			mPlayer.prepare();
			mPlayer.start();
			duration = mPlayer.getDuration();
		} catch (Exception e) {
			Log.e(TAG, "startPlayer>>>e=" + e.toString());
			releasePlayer();
		}
		// A duration of 0 tells the listener that the file could not be played.
		if (mListener != null) {
			mListener.onMediaStart(this, duration);
		}
	}

	public synchronized void pausePlayer() {
		if (mPlayer == null || !mPlayer.isPlaying()) {
			return;
		}
		mPlayer.pause();
		mIsPaused = true;
		if (mListener != null) {
			mListener.onMediaPause(this, mPlayer.getCurrentPosition());
		}
	}

	public synchronized void stopPlayer() {
		if (mPlayer == null) {
			return;
		}
		releasePlayer();
		if (mListener != null) {
			mListener.onMediaStop(this);
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Exception e) {
				Log.w(TAG, "releasePlayer>>>e=" + e.toString());
			}
			mPlayer.release();
			mPlayer = null;
		}
		mIsPaused = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		synchronized (this) {
			releasePlayer();
		}
		if (mListener != null) {
			mListener.onMediaEnd(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		stopPlayer();
	}
}
