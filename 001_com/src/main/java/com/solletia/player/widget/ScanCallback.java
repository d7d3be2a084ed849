/*
 * Callback told when a scan starts and each time it repeats.
 */
package com.solletia.player.widget;

public interface ScanCallback {
	
	void onScanStart();
	
	void onScanRepeat();
	
}
