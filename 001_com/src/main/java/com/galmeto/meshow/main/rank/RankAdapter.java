package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜: place and name of each user; the rows are copied in, since the callers clear the list
 * they hand over.
 */
class RankAdapter extends BaseAdapter {
	private Context context;
	private final List<RoomMember> users = new ArrayList<RoomMember>();
	private View.OnClickListener itemListener;

	RankAdapter(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	void setData(List list) {
		users.clear();
		users.addAll(list);
		notifyDataSetChanged();
	}

	void setItemListener(View.OnClickListener listener) {
		itemListener = listener;
	}

	void onResume() {
		notifyDataSetChanged();
	}

	void release() {
		users.clear();
		itemListener = null;
		context = null;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return users.get(position).userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		RoomMember user = users.get(position);
		view.setPadding(24, 16, 24, 16);
		view.setText((position + 1) + ". " + user.userName);
		view.setTag(user);
		view.setOnClickListener(itemListener);
		return view;
	}
}
