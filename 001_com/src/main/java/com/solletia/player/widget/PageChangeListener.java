package com.solletia.player.widget;

/**
 * Both callbacks receive only a page position.
 */
public interface PageChangeListener {
	void onPageSelected(int position);
	void onPageScrolled(int position);

	/** A drag of the pages begins. */
	default void onScrollStart() {
	}
}
