package com.solletia.player.scanmovie.ui.scan;

/**
 * Told by ShakeDetector when the phone is shaken, so the camera focuses again.
 */
public interface FocusCallback {
	void onShake();
}
