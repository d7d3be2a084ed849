package com.solletia.player.activity.radar;

/**
 * Told when RadarScanFragment's scan view has been created.
 */
public interface ScanViewListener {

	void onScanViewCreated();
}
