/*
 * Base for lock view animations that are stepped by hand; subclasses return true from advance
 * while running.
 */
package com.solletia.player.widget;

import android.view.animation.Animation;

abstract class LockAnimationBase  extends Animation {
	
	final LockAnimationView view;
	
	LockAnimationBase(LockAnimationView view) {
		this.view = view;
	}

	public abstract boolean advance();
}
