package com.solletia.player.tuitui.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-up timer that can be paused. Elapsed time is summed message by message, so time spent
 * paused is left out, and onTick receives elapsed milliseconds.
 */
public abstract class CountTimer {

	/**
	 *  When the mMillisInFuture time is reached, onFinish() is called.
	 */
	final long mMillisInFuture;

	/**
	 * Interval between onTick callbacks
	 */
	final long mCountInterval;

	/**
	 * The time of the latest start.
	 */
	private long mStartTime;

	/**
	 * The time consumed up to the present moment
	 */
	long mElapsedTime;

	/**
	 * The last time a mark was taken
	 */
	long mLastMarkTime;

	/**
	 * The timer is paused
	 */
	boolean isPaused = false;

	private static final int MSG = 1;

	/**
	 * 
	 * @param millisInFuture
	 *            The counted time, in milliseconds, after which onTick stops
	 *            and onFinish() is called
	 * 
	 * @param countDownInterval
	 *            The interval between onTick calls.
	 */
	public CountTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountInterval = countDownInterval;

		mElapsedTime = 0;
	}

	/**
	 * Cancel the timer, delete all pending messages.
	 */
	public final void cancel() {
		// Only pending messages are removed. mElapsedTime is kept, so a later start() continues
		// from it.
		mHandler.removeMessages(MSG);
	}

	/**
	 * Pause counting; paused time is not counted
	 */
	public final synchronized void pause() {
		// Only the flag is set here. The next message then stops rescheduling, and no time is
		// counted from that message until start().
		isPaused = true;
	}

	/**
	 * Start or continue counting; the elapsed time is kept
	 */
	public final synchronized void start() {
		isPaused = false;

		// A duration of zero or less finishes at once, without any tick.
		if (mMillisInFuture <= 0) {
			onFinish();
		} else {

			mStartTime = SystemClock.elapsedRealtime();
			// Moving the mark to now keeps the paused gap out of the elapsed time. For example,
			// pausing at 3000 ms elapsed and resuming 10 s later still continues near 3000.
			mLastMarkTime = mStartTime;
			mHandler.removeMessages(MSG);
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so callbacks run on
	 * that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountTimer.this) {
				final long now = SystemClock.elapsedRealtime();
				// Time passed since the last mark
				final long invervalTime = now - mLastMarkTime;
				mLastMarkTime = now;

				// While paused, the elapsed time does not advance and no further message is sent.
				if (!isPaused) {
					mElapsedTime += invervalTime;
					final long remainTime = mMillisInFuture - mElapsedTime;

					// When the time expires, directly to the Finish
					if (mElapsedTime >= mMillisInFuture) {
						onFinish();
					} else if (remainTime < mCountInterval) {
						// Less than one interval left: wait for the rest without a tick.
						sendMessageDelayed(obtainMessage(MSG), remainTime);
					} else {
						long beginFrameTime = SystemClock.elapsedRealtime();

						onTick(mElapsedTime);

						long totalFrameTime = SystemClock.elapsedRealtime()
								- beginFrameTime;

						// In special cases, while the processing time of
						// onTick is longer than countInterval, trying to
						// adjust.
						long delay = mCountInterval - totalFrameTime;
						// Missed ticks are skipped. With an interval of 1000 and a 2300 ms onTick,
						// the delay goes -1300 → -300 → 700.
						while (delay < 0) {
							delay += mCountInterval;
						}

						sendMessageDelayed(obtainMessage(MSG), delay);
					}
				}
			}
		}
	};

	/**
	 * Callback function, invoked when reaching predetermined interval.
	 * 
	 * @param elapsedMillis
	 *            The number of milliseconds counted so far
	 */
	public abstract void onTick(long elapsedMillis);

	/**
	 * Finish callback function, entered when the millisInFuture time elapsed.
	 */
	public abstract void onFinish();
}
