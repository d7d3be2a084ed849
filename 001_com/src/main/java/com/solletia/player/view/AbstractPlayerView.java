package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.util.TaskBitInfor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 播放控制界面的基类: holds the state of the controls (showing, playing, mute, volume, ratio,
 * duration, seek step), hides the controls a while after the last use, turns taps into showing or
 * hiding them and vertical slides into brightness (left half) or volume (right half) changes. The
 * subclasses draw the controls and report user actions to the OnViewListener.
 */
public abstract class AbstractPlayerView extends RelativeLayout {

	/**
	 * 播放界面事件监听器
	 */
	public interface OnViewListener {
		/** 拖动或快进快退后的播放位置（毫秒） */
		void onProgressChanged(int progress);
		/** 257 播放，258 暂停 */
		void onPlayStatusChanged(int playStatus);
		void onVideoRatioChanged(int type);
		void onForwardClick();
		void onRewindClick();
		void onPrevClick();
		void onNextClick();
		void onNPlusClick();
		void onSpeedUpClick();
	}

	private static final int DISMISS_DELAY = 5000;	// 控制栏无操作后自动隐藏的时间
	private static final int SLIDE_MIN_DISTANCE = 20;	// 滑动手势的最小距离

	/** Formats a millisecond position as a duration, e.g. 3723000 gives 01:02:03. */
	protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

	private AudioManager mAudioManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mIsShowing = false;
	private boolean mIsPlaying = false;
	private boolean mIsPlayAudio = false;
	private boolean mIsPrepared = false;
	private boolean mIsMute = false;
	private boolean mIsControling = false;
	private int mBackOrForwardTime = 10000;
	private int mTotalDuration = 0;
	private int mRatioMode = 0;
	private int mVolumeBeforeMute = 0;

	private float mDownX, mDownY;
	private boolean mIsSliding = false;
	private float mStartBrightness;
	private int mStartVolumeProgress;

	private Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mIsShowing) {
				return;
			}
			// A drag on the progress bar keeps the controls up.
			if (isProgressBarTouching()) {
				mHandler.postDelayed(this, DISMISS_DELAY);
				return;
			}
			mIsControling = false;
			dismissControlView();
		}
	};

	public AbstractPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public abstract void setOnViewListener(OnViewListener listener);

	public abstract void showControlView();

	protected abstract void showControlView(MotionEvent e);

	protected abstract void showControlView(int part);

	protected abstract void dismissControlView();

	public abstract void onOrientationChanged(int orientation);

	public abstract void setBrightness(float brightness);

	public abstract void setTitle(String title);

	public abstract void setDuration(int duration);

	public abstract void setProgress(int progress);

	public abstract void setBufferProress(TaskBitInfor bitInfor);

	public abstract void setVolumeProgress(int volume);

	public abstract int getVolumeProgress();

	public abstract void setVolumeButton(int volumeProgress);

	public abstract void setPlayStatus(int playStatus);

	public abstract void showBufferingView(CharSequence text);

	public abstract void updateBufferingView(CharSequence text);

	public abstract void dismissBufferingView();

	public abstract TextView getMusicLyricsView();

	public abstract void releaseResources();

	public abstract boolean isPointInControlView(MotionEvent e);

	public abstract boolean isProgressBarTouching();

	public abstract void setIsShowNPlus(boolean isShow);

	public abstract void setIsShowSpeedUp(boolean isShow);

	public abstract void setIsSpeeding(boolean isSpeeding);

	public boolean isShowing() {
		return mIsShowing;
	}

	protected void setIsShowing(boolean isShowing) {
		mIsShowing = isShowing;
		mHandler.removeCallbacks(mDismissRunnable);
		if (isShowing) {
			mHandler.postDelayed(mDismissRunnable, DISMISS_DELAY);
		}
	}

	/**
	 * 用户正在操作控制栏: the auto-hide countdown starts again.
	 */
	public void setIsControling(boolean isControling) {
		mIsControling = isControling;
		if (isControling && mIsShowing) {
			mHandler.removeCallbacks(mDismissRunnable);
			mHandler.postDelayed(mDismissRunnable, DISMISS_DELAY);
		}
	}

	public boolean isControling() {
		return mIsControling;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	public boolean getIsPlayAudio() {
		return mIsPlayAudio;
	}

	public void setIsPlayAudio(boolean isPlayAudio) {
		mIsPlayAudio = isPlayAudio;
	}

	public boolean isPrepared() {
		return mIsPrepared;
	}

	public void setIsPrepared(boolean isPrepared) {
		mIsPrepared = isPrepared;
	}

	public int getBackOrForwardTime() {
		return mBackOrForwardTime;
	}

	/**
	 * @param time 快进快退的步长（毫秒）
	 */
	public void setBackOrForwardTime(int time) {
		mBackOrForwardTime = time;
	}

	public int getTotalDuration() {
		return mTotalDuration;
	}

	public void setTotalDuration(int duration) {
		mTotalDuration = duration;
		setDuration(duration);
	}

	public int getRatioMode() {
		return mRatioMode;
	}

	public void setRatioMode(int ratioMode) {
		mRatioMode = ratioMode;
	}

	/** 当前媒体音量（0到最大音量） */
	public int getVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** The volume controls count ten steps per volume level. */
	public int getMaxVolumeProgress() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
	}

	/**
	 * 设置音量
	 * @param volumeProgress 音量进度，音量级别的十倍
	 * @param fromUser true when the user moved a volume bar, which then already shows the value
	 */
	public void setVolume(int volumeProgress, boolean fromUser) {
		int max = getMaxVolumeProgress();
		if (volumeProgress < 0) {
			volumeProgress = 0;
		} else if (volumeProgress > max) {
			volumeProgress = max;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volumeProgress + 5) / 10, 0);
		if (volumeProgress > 0) {
			mIsMute = false;
		}
		if (!fromUser) {
			setVolumeProgress(volumeProgress);
		}
		setVolumeButton(volumeProgress);
	}

	public boolean isMute() {
		return mIsMute;
	}

	/**
	 * 静音或恢复静音前的音量
	 */
	public void setIsMute(boolean isMute) {
		if (isMute) {
			mVolumeBeforeMute = getVolumeProgress();
			setVolume(0, false);
		} else {
			setVolume(mVolumeBeforeMute > 0 ? mVolumeBeforeMute : 10, false);
		}
		mIsMute = isMute;
	}

	public void raiseVolume() {
		setVolume(getVolumeProgress() + 10, false);
	}

	public void lowerVolume() {
		setVolume(getVolumeProgress() - 10, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mIsSliding = false;
			mStartVolumeProgress = getVolumeProgress();
			mStartBrightness = getWindowBrightness();
			return true;

		case MotionEvent.ACTION_MOVE: {
			float dy = mDownY - event.getY();
			if (!mIsSliding && Math.abs(dy) > SLIDE_MIN_DISTANCE
					&& Math.abs(dy) > Math.abs(event.getX() - mDownX)) {
				mIsSliding = true;
			}
			if (mIsSliding && getHeight() > 0) {
				// A slide over the whole height moves the value from its minimum to its maximum.
				float part = dy / getHeight();
				if (mDownX < getWidth() / 2) {
					float brightness = mStartBrightness + part;
					brightness = brightness < 0.01f ? 0.01f : (brightness > 1f ? 1f : brightness);
					setWindowBrightness(brightness);
					setBrightness(brightness);
				} else {
					setVolume((int) (mStartVolumeProgress + part * getMaxVolumeProgress()), false);
				}
				setIsControling(true);
			}
			return true;
		}

		case MotionEvent.ACTION_UP:
			if (!mIsSliding) {
				if (!mIsShowing) {
					showControlView(event);
				} else if (!isPointInControlView(event)) {
					dismissControlView();
				}
			}
			mIsSliding = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private float getWindowBrightness() {
		if (getContext() instanceof Activity) {
			float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
			if (b >= 0) {
				return b;
			}
		}
		return 0.5f;
	}

	private void setWindowBrightness(float brightness) {
		if (getContext() instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
			lp.screenBrightness = brightness;
			((Activity) getContext()).getWindow().setAttributes(lp);
		}
	}

	/**
	 * 释放: stops the auto-hide countdown and the subclass's resources.
	 */
	public void release() {
		mHandler.removeCallbacks(mDismissRunnable);
		releaseResources();
	}
}
