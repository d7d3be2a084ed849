package com.solletia.player.scanmovie.ui.scan;

/**
 * Told by CameraView when a camera switch has finished.
 */
public interface CameraSwitchListener {
	void onSwitchCamera(int cameraId);
}
