/*
 * Animation listener that keeps a shared ScanState's animating flag in step with the animation:
 * set on start, cleared on end, unchanged on repeat.
 */
package com.solletia.player.widget;

import android.view.animation.Animation;

class ScanStateListener implements Animation.AnimationListener {
	
	final ScanView scanView;
	
	ScanState state;
	
	ScanStateListener(ScanView view, ScanState state) {
		this.scanView = view;
		this.state = state;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		state.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// ignore
	}

	@Override
	public void onAnimationStart(Animation animation) {
		state.animating = true;
	}
	
}
