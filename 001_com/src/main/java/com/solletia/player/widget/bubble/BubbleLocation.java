package com.solletia.player.widget.bubble;

import java.util.List;

/**
 * Where BubblePoolView holds a bubble: the list and the index in it.
 */
class BubbleLocation {

	final BubblePoolView pool;
	BubbleItem bubble;
	List<BubbleItem> list;
	int index;

	BubbleLocation(BubblePoolView pool) {
		this.pool = pool;
	}

	/** Takes the bubble out of its list and plays its exit */
	void dismiss() {
		list.remove(index);
		pool.dismissBubble(bubble);
		pool.invalidate();
	}
}
