package com.solletia.player.activity.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单列表: icon, title and badge of each module entry; the selected entry is highlighted.
 */
public class MenuAdapter extends BaseAdapter {

	private List<MenuItem2> items = new ArrayList<MenuItem2>();
	/** 菜单项宽度, 0 fills the list */
	int itemWidth;

	public List<MenuItem2> getItems() {
		return items;
	}

	public void setItems(List<MenuItem2> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public MenuItem2 getMenuItem(int position) {
		return items.get(position);
	}

	/** -1 when none is selected */
	public int getSelectedIndex() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected) {
				return i;
			}
		}
		return -1;
	}

	public void setSelectedIndex(int index) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = i == index;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new ImageView(context));
			TextView title = new TextView(context);
			title.setPadding(pad, 0, pad, 0);
			title.setTextSize(16);
			row.addView(title);
			TextView badge = new TextView(context);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundColor(Color.RED);
			row.addView(badge);
		}
		MenuItem2 item = items.get(position);
		if (itemWidth > 0) {
			row.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		row.setBackgroundColor(item.selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x22, 0x22, 0x22));
		((ImageView) row.getChildAt(0)).setImageResource(item.iconRes);
		TextView title = (TextView) row.getChildAt(1);
		title.setText(item.title);
		title.setTextColor(Color.WHITE);
		TextView badge = (TextView) row.getChildAt(2);
		if (item.showBadge) {
			badge.setText(item.badgeText);
		} else if (item.isNew) {
			badge.setText("new");
		}
		badge.setVisibility(item.showBadge || item.isNew ? View.VISIBLE : View.GONE);
		return row;
	}
}
