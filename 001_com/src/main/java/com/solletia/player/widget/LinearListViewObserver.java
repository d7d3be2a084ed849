/*
 * Passes adapter data-set change and invalidation notices on to the owning LinearListView.
 */
package com.solletia.player.widget;

import android.database.DataSetObserver;

class LinearListViewObserver extends DataSetObserver {

	final LinearListView owner;
	
	LinearListViewObserver(LinearListView listView) {
		owner = listView;
	}

	@Override
	public void onChanged() {

		owner.onDataChanged();
	}

	@Override
	public void onInvalidated() {

		owner.onDataInvalidated();
	}
}
