package com.solletia.player.activity.tuitui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResItem;

import java.util.ArrayList;

/**
 * The grid of a user's shared films: name and size of each.
 */
public class TTMovieResAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<TTMovieResItem> items;

	public TTMovieResAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<TTMovieResItem> items) {
		this.items = items;
	}

	public ArrayList<TTMovieResItem> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public TTMovieResItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.tt_movie_res_item, parent, false);
		}
		TTMovieResItem item = items.get(position);
		((TextView) view.findViewById(R.id.movie_res_name)).setText(item.fileName);
		((TextView) view.findViewById(R.id.movie_res_size)).setText(
				android.text.format.Formatter.formatFileSize(context, item.fileSize));
		return view;
	}
}
