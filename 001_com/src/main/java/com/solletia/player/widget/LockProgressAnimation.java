/*
 * Animates the target's progress percent from a starting amount. Like the fade animation, each
 * advance call samples the animation at the current time, and applyTransformation records the
 * interpolated time. Forward runs count down to 0, and reverse runs count up to 100.
 */
package com.solletia.player.widget;

import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

class LockProgressAnimation extends LockAnimationBase {

	final LockAnimationView view2;

	LockAnimationView target;
	boolean reverse;
	float progress;
	float amount;

	public LockProgressAnimation(LockAnimationView view, LockAnimationView target, float amount) {
		super(view);
		view2 = view;
		this.target = target;
		this.amount = amount;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	@Override
	public boolean advance() {
		boolean advanced = false;
		long time = AnimationUtils.currentAnimationTimeMillis();
		if (!getTransformation(time, null)) {
			advanced = false;
		} else {
			float percent = getProgress();
			int v = 0;
			// With amount 40 at progress 0.5, reverse gives 40 + 0.5 * 60 = 70, and forward gives
			// 40 - 0.5 * 40 = 20.
			if (reverse) {
				v = (int) (amount + percent * (100 - amount));
			} else {
				v = (int) (amount - percent * amount);
			}
			target.setProgressPercent(v);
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
