package com.galmeto.meshow.room;

import android.view.View;
import android.widget.AdapterView;

/** 点击表情: the listener gets its code */
class EmoItemClickListener implements AdapterView.OnItemClickListener {
	private final RoomEmoView view;

	EmoItemClickListener(RoomEmoView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (view.emoClickListener != null) {
			view.emoClickListener.onEmoClick((String) view.adapter.getItem(position));
		}
	}
}
