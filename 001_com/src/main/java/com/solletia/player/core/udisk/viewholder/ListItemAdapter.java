/*
 * ArrayAdapter of strings that marks one row's selector view as selected; the index starts at -1,
 * so no row is marked until setSelectedIndex is called.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class ListItemAdapter extends ArrayAdapter<String> {
	final ListDialogHolder owner;
	private int selectorId = 0;
	private int selectedIndex;

	public ListItemAdapter(ListDialogHolder owner, Context context, int resId, int textViewId, int selectorId) {
		super(context, resId, textViewId);
		this.selectedIndex = -1;
		this.owner = owner;
		this.selectorId = selectorId;
	}

	public void setSelectedIndex(int pos) {
		this.selectedIndex = pos;
	}

	public void addItems(String[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				super.add(items[i]);
			}
		}
	}

	/**
	 * Each row's selector is set to true or false every time, so a recycled view never keeps an
	 * earlier row's mark. A selectorId of 0, or a row without that view, skips the marking.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (this.selectorId != 0) {
			View selectorView = view.findViewById(this.selectorId);
			if (selectorView != null) {
				if (position == this.selectedIndex) {
					selectorView.setSelected(true);
				} else {
					selectorView.setSelected(false);
				}
			}
		}
		return view;
	}
}
