package com.solletia.player.widget.bubble;

/**
 * Told by a bubble source when its items change.
 */
public interface BubbleEventListener {

	void onItemAdded(BubbleConfigBase item);

	void onItemRemoved(BubbleConfigBase item);

	/** The item's bubble is to be built again */
	void onItemRefreshed(BubbleConfigBase item);

	/** Every item is gone or changed */
	void onChanged();
}
