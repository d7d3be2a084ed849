package com.galmeto.meshow.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.Adventure;

import java.util.ArrayList;
import java.util.List;

/** 冒险列表: name, price and a start button a row */
class AdventureAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Adventure> items = new ArrayList<Adventure>();
	private AdventureListener listener;

	AdventureAdapter(Context context) {
		this.context = context;
	}

	void setListener(AdventureListener listener) {
		this.listener = listener;
	}

	/** the list is copied: the caller may clear its own */
	void setData(List list) {
		items.clear();
		for (Object o : list) {
			items.add((Adventure) o);
		}
		notifyDataSetChanged();
	}

	void release() {
		items.clear();
		listener = null;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_adventure_item, parent, false);
		}
		final Adventure a = items.get(position);
		((TextView) convertView.findViewById(R.id.adventure_name)).setText(a.name);
		((TextView) convertView.findViewById(R.id.adventure_price)).setText(context.getString(R.string.kk_car_price, a.price));
		convertView.findViewById(R.id.adventure_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStart(a);
				}
			}
		});
		return convertView;
	}
}
