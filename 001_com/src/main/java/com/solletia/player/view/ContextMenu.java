/*
 * Popup menu that lists items in a ListView. addItem appends to mItems, the same list object the
 * adapter reads, and each row is a TextView that shows the item's title resource. The popup is set
 * focusable.
 */
package com.solletia.player.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下文菜单
 * 
 */
public class ContextMenu extends PopupWindow {

	public static String TAG = "ContextMenu";
	private Context mContext;
	private ListView mMenuListView;
	private ContextMenuAdapter mAdapter;
	/**
	 * Passed to the adapter by reference, so items added later are read from this same list.
	 */
	private ArrayList<ContextMenuItem> mItems = new ArrayList<ContextMenuItem>();

	public ContextMenu(Context context) {
		super(context);
		mContext = context;
		mMenuListView = new ListView(mContext);
		mAdapter = new ContextMenuAdapter(mContext, mItems);
		mMenuListView.setAdapter(mAdapter);
		setContentView(mMenuListView);
		setFocusable(true);
	}

	/**
	 * title_id is a string resource id; id is stored with the item, but the adapter shows only the
	 * title.
	 */
	public void addItem(int id, int title_id) {
		ContextMenuItem item = new ContextMenuItem(id, title_id);
		this.mItems.add(item);
	}

	class ContextMenuItem {
		int id;
		int title;

		public ContextMenuItem(int id, int title) {
			this.id = id;
			this.title = title;
		}
	}

	class ContextMenuAdapter extends BaseAdapter {

		private Context mContext;
		private List<ContextMenuItem> mList;

		public ContextMenuAdapter(Context context, List<ContextMenuItem> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, not the item's id field.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			if (convertView == null) {
				TextView textView = new TextView(mContext);
				// setText with an int loads the string resource of that id.
				textView.setText(mList.get(position).title);
				// The view stores itself as its tag, so a recycled row is recovered through
				// getTag.
				textView.setTag(textView);
				result = textView;
			} else {
				TextView textView = (TextView) convertView.getTag();
				textView.setText(mList.get(position).title);
				result = textView;
			}
			return result;
		}

	}
}
