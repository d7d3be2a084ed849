package com.solletia.player.core.log.image;

/**
 * The adapter side of a BubbleTagPool: asked before a tag is loaded, and told how each load ended.
 */
public interface BubbleAdapterCallback {

	/** The load of the tag failed: the tag is reset */
	void bindItem(Object tag);

	/** The tag's bitmap is loaded and is handed to whoever shows it */
	void recycleItem(Object item);

	/** Whether the tag is to be loaded */
	boolean isRecyclable(Object tag);
}
