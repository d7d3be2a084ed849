package com.solletia.player.widget.bubble.config;

/**
 * What a bubble source needs to know to build a bubble.
 */
public class BubbleConfig {

	/** The largest side, in px, a bubble's content may take */
	public float maxWidth;
}
