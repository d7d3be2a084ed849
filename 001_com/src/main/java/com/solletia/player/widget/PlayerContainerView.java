package com.solletia.player.widget;

import android.content.Context;

import com.solletia.player.tuitui.camera.FullScreenContainerView;

/**
 * The play screen's video container: the surface view sized to the video in the chosen display
 * mode (FullScreenContainerView's ratio types).
 */
public class PlayerContainerView extends FullScreenContainerView {

	public PlayerContainerView(Context context) {
		super(context);
	}

	public void layoutSurface(int viewPosition, int videoWidth, int videoHeight) {
		setRatioModel(viewPosition, videoWidth, videoHeight);
	}
}
