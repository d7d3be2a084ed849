/*
 * Receives ScanAnimationListener's start notice and its single end notice per run.
 */
package com.solletia.player.scanmovie.ui.operate;

public interface ScanAnimationCallback {
	public void onScanStart();
	public void onScanEnd();
}
