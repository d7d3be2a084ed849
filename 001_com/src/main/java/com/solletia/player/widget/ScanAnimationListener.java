/*
 * Animation listener that passes an animation's start and each repeat to the ScanView's
 * scanCallback, skipping the call when none is set. The end event is ignored.
 */
package com.solletia.player.widget;

import android.view.animation.Animation;

class ScanAnimationListener implements Animation.AnimationListener {

	final ScanView scanView;
	
	ScanAnimationListener(ScanView view) {
		this.scanView = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// ignore
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (scanView.scanCallback != null) {
			scanView.scanCallback.onScanRepeat();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (scanView.scanCallback != null) {
			scanView.scanCallback.onScanStart();
		}
	}
}
