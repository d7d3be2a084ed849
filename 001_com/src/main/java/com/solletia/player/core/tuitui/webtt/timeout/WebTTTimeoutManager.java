package com.solletia.player.core.tuitui.webtt.timeout;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 超时检测: each awaited command gets a runnable on the looper; a reply removes it, a timeout
 * calls the listener and remembers the command so that a late reply is known.
 */
public class WebTTTimeoutManager implements ITimeoutManager {

	private final Handler mHandler;
	private ITimeoutListener mListener;
	private final Map<String, Runnable> mPending = new HashMap<String, Runnable>();
	private final Set<String> mTimedOut = new HashSet<String>();

	public WebTTTimeoutManager(Looper looper) {
		mHandler = new Handler(looper);
	}

	private static String key(int cmd, int seq) {
		return cmd + ":" + seq;
	}

	@Override
	public void setListener(ITimeoutListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void add(final int cmd, final int seq, int delay) {
		final String k = key(cmd, seq);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				synchronized (WebTTTimeoutManager.this) {
					if (mPending.remove(k) == null) {
						return;
					}
					mTimedOut.add(k);
				}
				if (mListener != null) {
					mListener.onTimeout(new TimeoutCmd(cmd, seq));
				}
			}
		};
		Runnable old = mPending.put(k, r);
		if (old != null) {
			mHandler.removeCallbacks(old);
		}
		mHandler.postDelayed(r, delay);
	}

	@Override
	public synchronized boolean setRecvd(int cmd, int seq) {
		String k = key(cmd, seq);
		Runnable r = mPending.remove(k);
		if (r != null) {
			mHandler.removeCallbacks(r);
			return false;
		}
		return mTimedOut.remove(k);
	}

	@Override
	public synchronized void clear() {
		for (Runnable r : mPending.values()) {
			mHandler.removeCallbacks(r);
		}
		mPending.clear();
		mTimedOut.clear();
	}
}
