package com.solletia.player.core.proxy;

/**
 * Told when ThumbManager has tried one thumbnail.
 */
public interface ThumbListener {
	void onReadVideoInfo(boolean isSuc, ThumbModel model);
}
