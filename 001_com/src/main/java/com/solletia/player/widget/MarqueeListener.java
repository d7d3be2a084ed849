/*
 * Callback when a marquee view's state changes.
 */
package com.solletia.player.widget;

public interface MarqueeListener {
	void onMarqueeChanged(MarqueeView view);
}
