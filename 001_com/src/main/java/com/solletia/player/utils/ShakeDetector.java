package com.solletia.player.utils;

import android.content.Context;

/**
 * The accelerometer shake detector of the scan screen, under the name the web pages use: a
 * listener set on it starts it.
 */
public class ShakeDetector extends com.solletia.player.scanmovie.ui.scan.ShakeDetector {

	public ShakeDetector(Context context) {
		super(context);
	}

	public void setListener(ShakeListener listener) {
		setShakeListener(listener);
		start();
	}

	/** Like setListener; the shakes reach the callback only while it is enabled. */
	public void setCallback(final ShakeCallback callback) {
		setListener(new ShakeListener() {
			@Override
			public void onShake() {
				if (callback.isShakeEnabled()) {
					callback.onShake();
				}
			}
		});
	}
}
