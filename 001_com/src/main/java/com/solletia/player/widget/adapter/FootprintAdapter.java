package com.solletia.player.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.adapter.data.FootprintItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹列表: one row a footprint (place, address, time); in edit mode each row shows its check box.
 */
public class FootprintAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<FootprintItem> items;
	private boolean editMode;

	public FootprintAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<FootprintItem> items) {
		this.items = items;
	}

	/** Appends a loaded page after the rows already shown. */
	public void addItems(List<FootprintItem> more) {
		if (items == null) {
			items = new ArrayList<FootprintItem>();
		}
		if (more != null) {
			items.addAll(more);
		}
	}

	/** Removes the rows whose ids are given (ids as the server returned them). */
	public void removeItems(List<String> ids) {
		if (items == null || ids == null) {
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			if (ids.contains(items.get(i).id)) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public FootprintItem getFootprint(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFootprint(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Rebinds one visible row, e.g. after its selection changed. */
	public void updateItemView(int position, ListView listView) {
		int index = position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
		View row = listView.getChildAt(index);
		if (row != null) {
			getView(position, row, listView);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.radar_footprint_item, null);
		}
		FootprintItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_foot_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.tv_foot_address)).setText(item.address);
		((TextView) convertView.findViewById(R.id.tv_foot_time)).setText(item.createTime);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check_foot_select);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(item.selected);
		return convertView;
	}
}
