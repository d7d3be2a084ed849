package com.solletia.player.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的列表: a LinearLayout that lays out every row of its adapter, then the footer views.
 * A row tap is told to the ItemClickCallback with its position.
 */
public class LinearListView extends LinearLayout {
	private ListAdapter adapter;
	private ItemClickCallback itemClickCallback;
	private final java.util.List<View> footers = new java.util.ArrayList<View>();
	private final DataSetObserver observer = new LinearListViewObserver(this);

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickCallback(ItemClickCallback callback) {
		this.itemClickCallback = callback;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		refresh();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void addFooterView(View view) {
		if (!footers.contains(view)) {
			footers.add(view);
			refresh();
		}
	}

	public boolean removeFooterView(View view) {
		boolean removed = footers.remove(view);
		if (removed) {
			refresh();
		}
		return removed;
	}

	public int getFooterViewsCount() {
		return footers.size();
	}

	void onDataChanged() {
		refresh();
	}

	void onDataInvalidated() {
		refresh();
	}

	private void refresh() {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				final int position = i;
				final View row = adapter.getView(i, null, this);
				if (row == null) {
					continue;
				}
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickCallback != null) {
							itemClickCallback.onItemClick(LinearListView.this, row, position, adapter.getItemId(position));
						}
					}
				});
				addView(row);
			}
		}
		for (View footer : footers) {
			addView(footer);
		}
	}
}
