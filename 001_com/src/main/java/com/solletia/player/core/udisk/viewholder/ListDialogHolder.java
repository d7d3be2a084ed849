/*
 * Dialog holder whose content area is a ListView of string rows. Tapping a row marks it selected
 * and reports its position and the matching element of datas to the callback. The adapter is
 * created on the first showItems call with that call's layout ids; later calls reuse it and only
 * replace the rows.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;

public class ListDialogHolder extends DialogHolder implements AdapterView.OnItemClickListener {
	private ListItemAdapter listAdapter = null;
	private ListView listView = null;

	private Object[] items = null;

	public ListDialogHolder(Context context) {
		this(context, LayoutIds.dialog, null);
	}

	public ListDialogHolder(Context context, int resId, ViewGroup parent) {
		super(context, resId, parent);
		listView = new ListView(context);
		listView.setOnItemClickListener(this);
		super.addContent(listView);
	}

	public void show(String[] items, Object[] datas, int selectedPos) {
		showItems(items, datas, selectedPos, LayoutIds.dialog_list_item, IdRes.list_item_text, IdRes.list_item_selector);
	}

	/**
	 * itemRes, textViewId and selectorId matter only on the first call, since the adapter is built
	 * once. datas must line up index for index with items.
	 */
	public void showItems(String[] items, Object[] datas, int selectedPos, int itemRes, int textViewId, int selectorId) {
		this.items = datas;
		if (this.listAdapter == null) {
			this.listAdapter = new ListItemAdapter(this, this.context, itemRes, textViewId, selectorId);
			this.listView.setAdapter(this.listAdapter);
		}
		this.listAdapter.clear();
		this.listAdapter.addItems(items);
		this.listAdapter.setSelectedIndex(selectedPos);
		this.listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		ListItemAdapter itemAdapter = (ListItemAdapter) adapter.getAdapter();
		if (null != itemAdapter) {
			itemAdapter.setSelectedIndex(pos);
			if (this.callback != null) {
				Object data = this.items != null ? this.items[pos] : null;
				this.callback.onDialogAction(this, pos, data);
			}
		}
	}
}
