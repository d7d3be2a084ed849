package com.solletia.player.tuitui.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a timer until a time in the future, with regular notifications
 * carrying the elapsed time on intervals along the way.
 * 
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete. This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the interval.
 */
public abstract class CountUpTimer {

	/**
	 * Duration in millis after which the timer stops.
	 */
	private final long mMillisInFuture;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	final long mCountInterval;

	/**
	 * Set by start(). The stop time is the start time plus the duration, measured on the
	 * elapsedRealtime clock.
	 */
	long mStartTime;
	long mStopTimeInFuture;

	private static final int MSG = 1;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to start()
	 *            until the timer is done and onFinish() is called.
	 * @param countDownInterval
	 *            The interval along the way to receive onTick(long)
	 *            callbacks.
	 */
	public CountUpTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountInterval = countDownInterval;
	}

	/**
	 * Cancel the timer.
	 */
	public final void cancel() {
		// Nothing is reset here, and start() measures again from zero.
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the timer.
	 */
	public final synchronized CountUpTimer start() {
		if (mMillisInFuture <= 0) {
			onFinish();
		} else {

			mStartTime = SystemClock.elapsedRealtime();
			mStopTimeInFuture = mStartTime + mMillisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		// Returned so start() can be chained after construction.
		return this;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountUpTimer.this) {
				// The clock is read twice, so millisLeft and millisElapsed may be a few ms apart.
				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				final long millisElapsed = SystemClock.elapsedRealtime()
						- mStartTime;

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					// The argument is the time elapsed since start(), not the time remaining.
					onTick(millisElapsed);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + mCountInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountInterval;

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param elapsedMillis
	 *            The amount of time elapsed since start.
	 */
	public abstract void onTick(long elapsedMillis);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();
}
