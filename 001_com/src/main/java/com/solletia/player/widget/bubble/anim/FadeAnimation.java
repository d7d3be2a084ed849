package com.solletia.player.widget.bubble.anim;

import android.view.animation.AlphaAnimation;

/**
 * Fades a bubble from one alpha to another.
 */
public class FadeAnimation extends AlphaAnimation {

	public FadeAnimation(float fromAlpha, float toAlpha) {
		super(fromAlpha, toAlpha);
	}
}
