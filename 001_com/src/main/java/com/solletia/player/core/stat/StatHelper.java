package com.solletia.player.core.stat;

import com.solletia.player.core.api.stat.StatUserCollector;

/**
 * The user stats (StatUserCollector) that wait to be sampled are dropped with the main screen.
 */
public class StatHelper {

	public static void release() {
		StatUserCollector.getInstance().clear();
	}
}
