/*
 * Data observer that PullListHelper.attach registers on the adapter. It tells the helper's current
 * pull handler about both data changes and invalidation, and does nothing while no handler exists.
 */
package com.solletia.player.widget;

import android.database.DataSetObserver;

class SlideDataObserver extends DataSetObserver {

	final PullListHelper owner;
	SlideDataObserver(PullListHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		super.onChanged();

		if (owner.pullHandler != null) {

			owner.pullHandler.onDataChanged();
		}

	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();

		if (owner.pullHandler != null) {

			owner.pullHandler.onDataChanged();
		}
	}
}
