/*
 * Lists SeriesItem entries as series_list_item rows showing each item's info text. The row at
 * selectedPosition uses colour 0xFF4BB9FF and the rest use opaque white. selectedPosition starts
 * at -1, so no row is highlighted until it is set, and setting it does not redraw the list.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.SeriesItem;

import java.util.List;

public class SeriesAdapter extends BaseAdapter {

	private List<SeriesItem> items;
	private int selectedPosition = -1;
	private LayoutInflater inflater;

	public SeriesAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setItems(List<SeriesItem> items) {
		this.items = items;
	}

	/**
	 * Returns null when items is null or position is at or past the end; getView then leaves a
	 * recycled row's previous text and colour.
	 */
	public SeriesItem getItemAt(int position) {
		if (items != null && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeriesViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.series_list_item, null);
			holder = new SeriesViewHolder(SeriesAdapter.this);
			holder.info = (TextView) convertView.findViewById(R.id.series_info);
			convertView.setTag(holder);
		} else {
			holder = (SeriesViewHolder) convertView.getTag();
		}

		SeriesItem item = getItemAt(position);
		if (item != null) {
			holder.info.setText(item.info);
			if (position == selectedPosition) {
				holder.info.setTextColor(0xFF4BB9FF);
			} else {
				holder.info.setTextColor(0xFFFFFFFF);
			}
		}
		return convertView;
	}
}
