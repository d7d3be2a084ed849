package com.solletia.player.activity.tuitui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.activity.tuitui.chat.model.ChatItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a LAN room's chat. While older messages can be loaded, a "load more" row stands
 * first; in select mode a tap checks a row.
 */
public class ChatItemListAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatItem> items = new ArrayList<ChatItem>();
	private final Set<Integer> selected = new HashSet<Integer>();
	private boolean loadingMore;
	private boolean selectMode;

	public ChatItemListAdapter(Context context) {
		this.context = context;
	}

	public void addItem(ChatItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public boolean isLoadMore(int position) {
		return loadingMore && position == 0;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
		notifyDataSetChanged();
	}

	/** The index of the chat item shown at a list position */
	public int getItemIndex(int position) {
		return loadingMore ? position - 1 : position;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		selected.clear();
		notifyDataSetChanged();
	}

	public void toggleSelected(int index) {
		if (!selected.remove(index)) {
			selected.add(index);
		}
		notifyDataSetChanged();
	}

	public boolean isSelected(int index) {
		return selected.contains(index);
	}

	public ChatItem getChatItem(int index) {
		return items.get(index);
	}

	@Override
	public int getCount() {
		return items.size() + (loadingMore ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isLoadMore(position) ? null : items.get(getItemIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		if (isLoadMore(position)) {
			view.setText("...");
		} else {
			ChatItem item = items.get(getItemIndex(position));
			view.setText(item.isText() ? item.text : item.title);
			view.setActivated(selectMode && selected.contains(getItemIndex(position)));
		}
		return view;
	}
}
