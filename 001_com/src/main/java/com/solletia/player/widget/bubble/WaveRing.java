package com.solletia.player.widget.bubble;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * One ring of WavinessView: runs from its creation for its duration, progress 0 to 100.
 */
class WaveRing {

	private final long startTime = AnimationUtils.currentAnimationTimeMillis();
	private long duration = 1000;
	private Interpolator interpolator;

	void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	void setDuration(long duration) {
		this.duration = duration;
	}

	boolean isRunning() {
		return AnimationUtils.currentAnimationTimeMillis() - startTime < duration;
	}

	float getProgress() {
		float t = duration <= 0 ? 1f
				: Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) duration);
		if (interpolator != null) {
			t = interpolator.getInterpolation(t);
		}
		return t * 100;
	}
}
