package com.solletia.player.scanmovie.ui.scan;

/**
 * Told by CameraView when a camera is open and previewing.
 */
public interface CameraOpenListener {
	void onCameraOpened(int cameraId, boolean hasAutoFocus);
}
