package com.solletia.kuaiwan.kb.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.ui.view.MenuItemData;

/**
 * The options menu grid: each item its icon (a level of the menu's level-list) over its name.
 */
public class GridViewAdapter extends BaseAdapter {

	private final Context context;
	private MenuItemData data;

	public GridViewAdapter(Context context, MenuItemData data) {
		this.context = context;
		this.data = data;
	}

	public void refreshData(MenuItemData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data == null ? 0 : data.count;
	}

	public Object getItem(int position) {
		return data.names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setText(data.names[position]);
		Drawable icon = null;
		if (data.icons != null) {
			data.icons.setLevel(position);
			Drawable current = data.icons.getCurrent();
			if (current != null && current.getConstantState() != null) {
				icon = current.getConstantState().newDrawable();
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
		}
		item.setCompoundDrawables(null, icon, null, null);
		return item;
	}
}
