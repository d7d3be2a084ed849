package com.solletia.player.widget.bubble;

import com.solletia.player.widget.bubble.config.BubbleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A bubble source: the subclass builds each item's bubble, and addItem, removeItem, refreshItem
 * and notifyChanged tell the registered observers.
 */
public abstract class BubbleAdapter<T extends BubbleConfigBase> implements BubbleSource<T> {

	private final List<BubbleEventListener> observers = new ArrayList<BubbleEventListener>();

	public abstract int getCount();

	/** Builds the bubble of item, reusing view when it is not null */
	public abstract BubbleItem getBubbleView(BubbleConfig config, T item, BubbleItem view);

	@Override
	public BubbleItem createBubble(com.solletia.player.widget.bubble.layout.BubbleConfig config,
			T bubbleDef, BubbleItem bubble) {
		BubbleItem item = getBubbleView(config, bubbleDef, bubble);
		if (item != null) {
			item.setId(bubbleDef.getId());
			item.layoutContent();
		}
		return item;
	}

	@Override
	public int getBubbleCount() {
		return getCount();
	}

	@Override
	public void registerObserver(BubbleEventListener observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterObserver(BubbleEventListener observer) {
		observers.remove(observer);
	}

	public void addItem(T item) {
		for (BubbleEventListener l : new ArrayList<BubbleEventListener>(observers)) {
			l.onItemAdded(item);
		}
	}

	public void removeItem(T item) {
		for (BubbleEventListener l : new ArrayList<BubbleEventListener>(observers)) {
			l.onItemRemoved(item);
		}
	}

	public void refreshItem(T item) {
		for (BubbleEventListener l : new ArrayList<BubbleEventListener>(observers)) {
			l.onItemRefreshed(item);
		}
	}

	public void notifyChanged() {
		for (BubbleEventListener l : new ArrayList<BubbleEventListener>(observers)) {
			l.onChanged();
		}
	}
}
