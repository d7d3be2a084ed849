package com.solletia.player.widget.bubble;

import com.solletia.player.utils.Log;
import com.solletia.player.widget.bubble.layout.BubbleConfig;

/**
 * Turns a source's events into bubbles of the pool: an added item's bubble flies from the anchor
 * into the next free slot of the layout's table; when none is free, the bubbles in front go back
 * a layer and the table starts over. A removed item's bubble leaves, a refreshed one is rebuilt
 * in place, and a change of all items dismisses every bubble.
 */
class BubbleObserver implements BubbleEventListener {

	private final BubblePoolView pool;

	BubbleObserver(BubblePoolView pool) {
		this.pool = pool;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemAdded(BubbleConfigBase def) {
		if (pool.layout == null || pool.source == null) {
			Log.v("BubbleObserver", "not laid out, item dropped: " + def.getId());
			return;
		}
		BubbleItem item = pool.source.createBubble(pool.layout, def, null);
		if (item == null) {
			return;
		}
		int slot = takeSlot();
		int cell = -pool.layout.slotTable[slot] - 1;
		float[] loc = pool.layout.getCellLocation(cell);
		item.slot = slot;
		item.setLocation(loc[0], loc[1]);
		item.setStyle(0);
		item.setMotion(pool.createFlyToAnimation(loc, 1.0f, 1.0f), 0, 0, 0);
		pool.incomingBubbles.add(item);
		pool.invalidate();
	}

	private int takeSlot() {
		int s = findFreeSlot();
		if (s < 0) {
			for (BubbleItem b : pool.incomingBubbles) {
				b.slot = -1;
			}
			for (BubbleItem b : pool.stagedBubbles) {
				b.slot = -1;
			}
			pool.pushBubbleLayer();
			pool.syncLayoutState();
			pool.currentSlot = 0;
			s = findFreeSlot();
		}
		int[] table = pool.layout.slotTable;
		table[s] = -table[s] - 1;
		pool.currentSlot = s + 1;
		return s;
	}

	private int findFreeSlot() {
		int[] table = pool.layout.slotTable;
		int count = pool.slotCount;
		for (int i = 0; i < count; i++) {
			int s = (pool.currentSlot + i) % count;
			if (table[s] >= 0) {
				return s;
			}
		}
		return -1;
	}

	@Override
	public void onItemRemoved(BubbleConfigBase def) {
		BubbleLocation loc = pool.findBubbleLocation(def.getId());
		if (loc == null) {
			return;
		}
		BubbleConfig layout = pool.layout;
		int slot = loc.bubble.slot;
		if (layout != null && slot >= 0 && layout.slotTable[slot] < 0) {
			layout.slotTable[slot] = -layout.slotTable[slot] - 1;
		}
		loc.bubble.slot = -1;
		loc.dismiss();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemRefreshed(BubbleConfigBase def) {
		BubbleLocation loc = pool.findBubbleLocation(def.getId());
		if (loc == null || pool.source == null) {
			return;
		}
		pool.source.createBubble(pool.layout, def, loc.bubble);
		pool.invalidate();
	}

	@Override
	public void onChanged() {
		pool.dismissAllNow();
	}
}
