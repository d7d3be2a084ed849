package com.solletia.player.core.player.barrage;

/**
 * Told when a barrage (bullet comment) run has been shown to its end.
 */
public interface BarrageListener {
	void onBarragePlayFinish();
}
