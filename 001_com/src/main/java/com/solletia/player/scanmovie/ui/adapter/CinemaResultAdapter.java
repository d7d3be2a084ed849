package com.solletia.player.scanmovie.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.core.api.mapping.scan.CinemaCollectData;

/**
 * 附近影院: one row a cinema (name and address); a tap goes to the listener with the row's
 * cinema as the view's tag.
 */
public class CinemaResultAdapter extends BaseAdapter {

	private final Context context;
	private CinemaCollectData data;
	private View.OnClickListener listener;

	public CinemaResultAdapter(Context context) {
		this.context = context;
	}

	public void setData(CinemaCollectData data) {
		this.data = data;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null || data.cinemaList == null ? 0 : data.cinemaList.size();
	}

	@Override
	public Object getItem(int position) {
		return data.cinemaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CinemaCollectData.Cinema cinema = data.cinemaList.get(position);
		tv.setText(cinema.address == null ? cinema.name : cinema.name + "\n" + cinema.address);
		tv.setPadding(16, 16, 16, 16);
		tv.setTag(cinema);
		tv.setOnClickListener(listener);
		return tv;
	}
}
