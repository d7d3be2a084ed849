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

	/** The box (window mode) the video is fitted into; 0 x 0 fits it to the whole display. */
	public void setVideoSize(int boxWidth, int boxHeight) {
		mBoxWidth = boxWidth;
		mBoxHeight = boxHeight;
	}

	public void layoutSurface(int viewPosition, int videoWidth, int videoHeight) {
		setRatioModel(viewPosition, videoWidth, videoHeight);
	}
}
