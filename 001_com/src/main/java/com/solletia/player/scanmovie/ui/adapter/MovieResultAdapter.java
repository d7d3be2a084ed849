package com.solletia.player.scanmovie.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.scanmovie.common.loader.DataLoader;

/**
 * 影片识别结果: the movie (poster, name, intro) and then the videos found for it. Collapsed,
 * the first three videos and a "more" row show; the last row searches for the movie's name.
 */
public class MovieResultAdapter extends BaseAdapter {

	static final int COLLAPSED_COUNT = 3;

	private final Activity activity;
	private final DataLoader loader;
	private final boolean expanded;
	private MovieCollectData data;
	private ResultViewListener listener;

	public MovieResultAdapter(Activity activity, DataLoader loader, boolean expanded) {
		this.activity = activity;
		this.loader = loader;
		this.expanded = expanded;
	}

	public void setData(MovieCollectData data) {
		this.data = data;
	}

	public void setListener(ResultViewListener listener) {
		this.listener = listener;
	}

	private int resultCount() {
		int n = data == null || data.searchList == null ? 0 : data.searchList.size();
		return expanded ? n : Math.min(n, COLLAPSED_COUNT);
	}

	private boolean hasMoreRow() {
		return !expanded && data != null && data.searchList != null && data.searchList.size() > COLLAPSED_COUNT;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : 2 + resultCount() + (hasMoreRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		int i = position - 1;
		return i >= 0 && i < resultCount() ? data.searchList.get(i) : data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private TextView text(String s, final View.OnClickListener click) {
		TextView tv = new TextView(activity);
		tv.setText(s == null ? "" : s);
		tv.setPadding(16, 16, 16, 16);
		tv.setOnClickListener(click);
		return tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			LinearLayout header = new LinearLayout(activity);
			ImageView poster = new ImageView(activity);
			header.addView(poster, new LinearLayout.LayoutParams(160, 220));
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(text(data.name, null));
			texts.addView(text(data.intro, null));
			header.addView(texts);
			if (loader != null && data.imageUrl != null) {
				loader.load(data.imageUrl, poster);
			}
			return header;
		}
		int i = position - 1;
		if (i < resultCount()) {
			final MovieCollectData.SearchItem item = data.searchList.get(i);
			return text(item.name, new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onDownloadRequested(item.name, item.hash);
				}
			});
		}
		if (i == resultCount() && hasMoreRow()) {
			return text("…", new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onViewChanged(0);
				}
			});
		}
		return text(data.searchName, new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onViewChanged(1);
			}
		});
	}
}
