package com.galmeto.meshow.room;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Arrays;

/** 表情面板: one cell an emoticon code (res array kk_emo_codes) */
class EmoAdapter extends BaseAdapter {
	private final RoomEmoView view;
	private final Context context;
	private final ArrayList<String> codes;

	EmoAdapter(RoomEmoView view, Context context) {
		this.view = view;
		this.context = context;
		codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.kk_emo_codes)));
	}

	void clear() {
		codes.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(codes.get(position));
		return cell;
	}
}
