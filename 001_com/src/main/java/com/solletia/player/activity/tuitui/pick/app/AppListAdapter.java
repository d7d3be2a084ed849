/*
 * Backs the app grid: setItems supplies the list, getView recycles cells through an AppViewHolder
 * tag, and bindView paints each cell from its AppEntry. Checked state is kept apart from the
 * entries, in a table keyed by list position, and it changes only through setItemChecked, which
 * toggleItem also goes through. getSelectedItems turns the checked positions into SelectionItemApp
 * records for the pick result.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.model.SelectionItemApp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * 应用列表适配器，已选择应用的管理
 */
public class AppListAdapter extends BaseAdapter {
	private List<AppEntry> items;

	/**
	 * Holds only checked positions, each mapped to true; an unchecked position has no key, so the
	 * key set is exactly the set of checked positions.
	 */
	private Hashtable<Integer, Boolean> checkedStates = new Hashtable<Integer, Boolean>();

	private Context context;

	public AppListAdapter(Context context) {
		this.context = context;
	}

	private void bindView(int position, AppViewHolder holder) {
		AppEntry app = items.get(position);
		holder.iconView.setImageDrawable(app.icon);
		holder.nameView.setText(app.appName);
		holder.sizeView.setText(app.size);

		// A position missing from the table reads as null and is drawn unchecked.
		Boolean isChecked = checkedStates.get(position);
		if (isChecked == null) {
			isChecked = false;
		}
		holder.checkView
				.setBackgroundResource(isChecked ? R.drawable.checkbox_check_2
						: R.drawable.checkbox_nor_2);
	}

	/**
	 * Flips the stored state, with a missing key counting as false, and returns the entry so the
	 * caller can act on it; e.g. an unchecked position 2 becomes checked, and a second call
	 * removes it again.
	 */
	public AppEntry toggleItem(int position) {
		Boolean isChecked = checkedStates.get(position);
		if (isChecked == null) {
			isChecked = false;
		}
		setItemChecked(position, !isChecked);

		return items.get(position);
	}

	/**
	 * Returns null when no list is loaded or the list is empty, otherwise a list that may itself
	 * be empty; entries follow the Hashtable's key order, not grid order, and each name gets
	 * ".apk" appended.
	 */
	public List<SelectionItemApp> getSelectedItems() {
		List<SelectionItemApp> ret = null;
		if (items == null || items.size() == 0) {
			return ret;
		}
		ret = new ArrayList<SelectionItemApp>();
		Set<Integer> positions = checkedStates.keySet();
		for (int i : positions) {
			AppEntry app = items.get(i);
			SelectionItemApp item = new SelectionItemApp();
			item.name = app.appName + ".apk";
			item.filePath = app.filePath;
			item.appPkg = app.packageName;
			item.thumbPath = app.thumbPath;
			ret.add(item);
		}
		return ret;
	}

	/**
	 * Unchecking removes the key instead of storing false, which keeps the key set usable as the
	 * selection; every change redraws the grid.
	 */
	public void setItemChecked(int position, boolean checked) {
		if (checked) {
			checkedStates.put(position, checked);
		} else {
			checkedStates.remove(position);
		}
		notifyDataSetChanged();
	}

	public void setItems(List<AppEntry> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 根据索引获取应用
	 */
	public AppEntry getAppItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// Zero until setItems supplies a list, so the grid can be shown before loading ends.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AppViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the holder is stored as the view tag so a recycled view
			// is rebound without new lookups.
			view = inflater.inflate(R.layout.tt_app_pick_item, null);
			holder = new AppViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.imgApp);
			holder.checkView = (ImageView) view.findViewById(R.id.checkApp);
			holder.nameView = (TextView) view.findViewById(R.id.txtName);
			holder.sizeView = (TextView) view.findViewById(R.id.txtSize);
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}

		bindView(position, holder);
		return view;
	}
}
