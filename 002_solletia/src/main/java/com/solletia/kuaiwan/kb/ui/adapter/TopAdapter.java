/*
 * Adapts a list of Rank entries to rows that show a title and an icon, with a view holder stored
 * as the row's tag. Icons load through the app's own ImageLoader. A drawable returned at once is
 * shown directly, and one that arrives later comes through a callback. An empty URL or a pending
 * load shows the default game icon. setData replaces the list contents in place and refreshes the
 * view.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.data.Rank;

import java.util.ArrayList;

public class TopAdapter extends BaseAdapter {

	private ArrayList<Rank> tops = null;

	private Context context;

	/**
	 * Pre-fills size blank Rank entries as placeholders; a size of 0 or below leaves the list
	 * empty.
	 */
	public TopAdapter(Context context, int size) {
		tops = new ArrayList<Rank>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				tops.add(i, new Rank());
			}
		}
		this.context = context;
	}
	/**
	 * Keeps the caller's list itself, which setData later clears and refills.
	 */
	public TopAdapter(Context context,ArrayList<Rank> games) {
		this.tops=games;
		this.context=context;
	}
	
	public void setData(ArrayList<Rank> data) {
		tops.clear();
		for (Rank rank : data) {
			tops.add(rank);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return tops.size();
	}

	public Object getItem(int position) {
		return tops.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context,R.layout.listitem_top, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.toplist_item_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.toplist_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.toplist_item_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike RelativeAdapter, positions are not wrapped here, so they must lie within the
		// list.
		final Rank rank = tops.get(position);
		holder.title.setText(rank.title);
		// Tagging the icon with its URL lets the callback below find it with findViewWithTag. If
		// the row was rebound to another rank in the meantime, the tag differs and the lookup
		// returns null.
		holder.icon.setTag(rank.iconUrl);
		final View view = convertView;
		// iconUrl must not be null, since equals is called on it.
		if(!rank.iconUrl.equals("")){
			ImageLoader imageLoader = ImageLoader.getInstance();
			Drawable drawable = imageLoader.loadImage(0, rank.iconUrl, new ImageLoader.ImageLoaderCallbackListener() {
				@Override
				public void loadImageCompleted(String url, Drawable drawable) {
					// The drawable is applied only while the row still holds an icon tagged with
					// this URL, so a late image does not land on a reused row.
					ImageView iv = (ImageView) view.findViewWithTag(rank.iconUrl);
					if (iv != null) {
						holder.icon.setImageDrawable(drawable);
					}
				}
			});
			if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
				} else {
				holder.icon.setImageResource(R.drawable.bg_game_icon);
			}
		}else{
			holder.icon.setImageResource(R.drawable.bg_game_icon);
		}
		return convertView;
	}
	/**
	 * Holds the looked-up child views of a row, stored as the row's tag.
	 */
	class ViewHolder{
		LinearLayout layout;
		ImageView icon;
		TextView title;
	}
}
