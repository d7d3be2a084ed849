package com.galmeto.meshow.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;
import java.util.List;

/** 周星榜: place and name of each star */
class RankListAdapter extends BaseAdapter {
	private final List<RoomMember> stars = new ArrayList<RoomMember>();

	RankListAdapter(Context context) {
	}

	@SuppressWarnings("unchecked")
	void setData(List list) {
		stars.clear();
		stars.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stars.size();
	}

	@Override
	public Object getItem(int position) {
		return stars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return stars.get(position).userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(24, 16, 24, 16);
		view.setText((position + 1) + ". " + stars.get(position).userName);
		return view;
	}
}
