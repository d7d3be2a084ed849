package com.solletia.player.scanmovie.ui.scan;

import java.util.Arrays;
import java.util.List;

/**
 * Device models whose camera orientation must be computed from the display rotation instead of
 * the fixed 90 degrees.
 */
class DeviceCompat {

	// models known to mount the camera at the display's natural orientation (tablets)
	private static final List<String> ROTATE_MODELS = Arrays.asList("GT-P1000", "GT-P7500", "Xoom");

	static boolean needsDisplayRotation(String model) {
		return model != null && ROTATE_MODELS.contains(model);
	}
}
