package com.galmeto.meshow.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝/关注列表, a page at a time: while the server holds more than is shown, a last loading row
 * asks for the next page when it is drawn.
 */
class FansAdapter extends BaseAdapter {
	/** 每页人数 */
	static final int PAGE_SIZE = 20;

	private final FansOrFollows activity;
	private final List<RoomMember> users = new ArrayList<RoomMember>();
	private int totalCount;
	private boolean loadingMore;

	FansAdapter(FansOrFollows activity) {
		this.activity = activity;
	}

	/** 请求下一页; the reply arrives in FansOrFollows.onMessage */
	void loadMore() {
		loadingMore = users.size() > 0;
		HttpManager.getInstance().getFansOrFollows(FansOrFollows.functionTag, FansOrFollows.userId,
				users.size(), PAGE_SIZE);
	}

	void setTotalCount(int count) {
		totalCount = count;
	}

	@SuppressWarnings("unchecked")
	void addItems(ArrayList list) {
		users.addAll(list);
		loadingMore = false;
		notifyDataSetChanged();
	}

	boolean isLoadingMore() {
		return loadingMore;
	}

	void stopLoadingMore() {
		loadingMore = false;
		// the loading row stays; the next page is asked for again when it is drawn again
	}

	boolean isLoadingItem(int position) {
		return position >= users.size();
	}

	int getUserId(int position) {
		return users.get(position).userId;
	}

	void reset() {
		users.clear();
		totalCount = 0;
		loadingMore = false;
		notifyDataSetChanged();
	}

	void resume() {
		notifyDataSetChanged();
	}

	void stop() {
	}

	void destroy() {
		users.clear();
	}

	@Override
	public int getCount() {
		return users.size() + (totalCount > users.size() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isLoadingItem(position) ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(24, 16, 24, 16);
		if (isLoadingItem(position)) {
			view.setText(R.string.kk_loading);
			if (!loadingMore) {
				loadMore();
			}
		} else {
			view.setText(users.get(position).userName);
		}
		return view;
	}
}
