package com.solletia.player.scanmovie.ui.scan;

/**
 * Whether a phone model's flash may be used while focusing.
 */
public class FlashModelChecker {

	public static boolean isSupported(String model) {
		return model != null && model.trim().length() > 0;
	}
}
