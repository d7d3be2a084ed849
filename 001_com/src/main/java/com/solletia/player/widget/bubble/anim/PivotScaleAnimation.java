package com.solletia.player.widget.bubble.anim;

import android.view.animation.ScaleAnimation;

/**
 * Scales a bubble about a pivot; the pivot types are Animation.ABSOLUTE and the like.
 */
public class PivotScaleAnimation extends ScaleAnimation {

	public PivotScaleAnimation(float fromX, float toX, float fromY, float toY,
			int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
	}
}
