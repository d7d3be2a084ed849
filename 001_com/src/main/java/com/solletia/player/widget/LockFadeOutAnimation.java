/*
 * Fades the target view out over the animation's duration. Each advance call samples the animation
 * at the current time. applyTransformation stores the interpolated time in progress, which advance
 * turns into a fade percent for the target.
 */
package com.solletia.player.widget;

import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

class LockFadeOutAnimation extends LockAnimationBase {

	final LockAnimationView lockView;

	private LockAnimationView targetView;
	private float progress;

	public LockFadeOutAnimation(LockAnimationView view, LockAnimationView target) {
		super(view);
		lockView = view;
		this.targetView = target;
	}

	@Override
	public boolean advance() {
		boolean advanced = false;

		long time = AnimationUtils.currentAnimationTimeMillis();
		// getTransformation returns false once the animation has ended, so no value is pushed on
		// that call.
		if (!getTransformation(time, null)) {
			advanced = false;
		} else {
			float percent = getProgress();
			// Maps progress from 0..1 to a fade from 100 down to 0; at progress 0.25 the target
			// gets 75.
			int value = (int) (100 - percent * 100f);
			targetView.setFadePercent(value);
			advanced = true;
		}

		return advanced;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		progress = interpolatedTime;
	}

	public float getProgress() {
		return progress;
	}
}
