package com.solletia.player.scanmovie.ui.scan;

/**
 * Told by CameraView when the device has no camera to open.
 */
public interface CameraAvailabilityListener {
	void onFrontCameraChanged(boolean front);
}
