package com.solletia.player.core.feature;

/**
 * Started by the main screen once the network is up and released with it. No file of the app
 * reads a feature from it, so starting it sets nothing up yet.
 */
public class FeatureManager {
	private static FeatureManager instance;

	public static synchronized FeatureManager getInstance() {
		if (instance == null) {
			instance = new FeatureManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void start() {
	}
}
