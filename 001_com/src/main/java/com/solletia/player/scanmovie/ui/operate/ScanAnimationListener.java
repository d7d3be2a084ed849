/*
 * Speeds up a repeating scan animation and reports its phases. Start calls onScanStart and records
 * the time, and the first repeat after threshold milliseconds calls onScanEnd once per run. The
 * callback is called without a null check, so set it first.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.view.animation.Animation;

import com.solletia.player.utils.Log;

public class ScanAnimationListener implements Animation.AnimationListener {

	private ScanAnimationCallback callback;
	private long startTime;
	private long threshold;
	private long duration = 500;

	private boolean callbackFired = false;

	public ScanAnimationListener(long thresholdHold) {
		callback = null;
		threshold = thresholdHold;
	}

	public void setCallback(ScanAnimationCallback cb) {
		callback = cb;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		callbackFired = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		duration = animation.getDuration();
		// Acceleration speed rotation
		if (duration > 200) {
			// Each repeat cuts 50 ms while the duration is above 200, e.g. 500, 450, ..., 250,
			// 200, and then it stays at 200.
			animation.setDuration(duration - 50);
		}

		if ((!callbackFired) && (System.currentTimeMillis() - startTime) > threshold) {
			Log.d("scan", "onAnimationEnd");
			callback.onScanEnd();
			callbackFired = true;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		callback.onScanStart();
		callbackFired = false;
		startTime = System.currentTimeMillis();
	}
}
