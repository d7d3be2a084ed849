package com.solletia.player.activity.ads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.ads.AdImageKey;
import com.solletia.player.activity.ads.AdItemClickListener;
import com.solletia.player.core.ad.adwall.AdItem;
import com.solletia.player.core.transfer.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告墙列表: 有已换取的广告时第一行是它们的格子 (每行 4 个), 其后每行一个广告及其状态。
 */
public class AdListAdapter extends BaseAdapter {

	private static final int GRID_COLUMNS = 4;
	private static final int TYPE_GRID = 0;
	private static final int TYPE_ITEM = 1;

	private final Context context;
	private final LayoutInflater inflater;
	private List<AdItem> ads = new ArrayList<AdItem>();
	private List<AdItem> gridAds = new ArrayList<AdItem>();
	private AdItemClickListener listener;
	private BitmapLoader<AdImageKey> bitmapLoader;

	public AdListAdapter(Context context, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(AdItemClickListener listener) {
		this.listener = listener;
	}

	public void setBitmapLoader(BitmapLoader<AdImageKey> loader) {
		this.bitmapLoader = loader;
	}

	public void setAds(List<AdItem> ads) {
		this.ads = ads == null ? new ArrayList<AdItem>() : ads;
		notifyDataSetChanged();
	}

	public void setGridAds(List<AdItem> gridAds) {
		this.gridAds = gridAds == null ? new ArrayList<AdItem>() : gridAds;
		notifyDataSetChanged();
	}

	/** 用 item 替换同 id 的广告并刷新 */
	public void updateItem(AdItem item) {
		replace(ads, item);
		replace(gridAds, item);
		notifyDataSetChanged();
	}

	private static void replace(List<AdItem> list, AdItem item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id != null && list.get(i).id.equals(item.id)) {
				list.set(i, item);
			}
		}
	}

	private boolean hasGrid() {
		return !gridAds.isEmpty();
	}

	@Override
	public int getCount() {
		return ads.size() + (hasGrid() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (hasGrid()) {
			return position == 0 ? gridAds : ads.get(position - 1);
		}
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasGrid() && position == 0 ? TYPE_GRID : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_GRID) {
			return gridView(parent);
		}
		View view = convertView != null ? convertView : inflater.inflate(R.layout.ad_wall_item, parent, false);
		bind(view, (AdItem) getItem(position), position);
		return view;
	}

	private View gridView(ViewGroup parent) {
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < gridAds.size(); i++) {
			if (i % GRID_COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			View cell = inflater.inflate(R.layout.ad_wall_item, row, false);
			bind(cell, gridAds.get(i), i);
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return grid;
	}

	private void bind(View view, final AdItem item, int position) {
		((TextView) view.findViewById(R.id.ad_name)).setText(item.name);
		((TextView) view.findViewById(R.id.ad_status)).setText(statusText(item));
		if (bitmapLoader != null) {
			bitmapLoader.loadImage(new AdImageKey(item.app_icon, position),
					(ImageView) view.findViewById(R.id.ad_icon));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClicked(item);
				}
			}
		});
	}

	/** 按下载状态显示: 等待, 进度, 安装, 重试, 继续; 已换取的为打开 */
	private String statusText(AdItem item) {
		switch (item.downloadStatus) {
		case 11:
			return context.getString(R.string.ad_status_waiting);
		case 0:
			return item.downloadProgress + "%";
		case 2:
			return context.getString(R.string.ad_status_install);
		case 1:
		case 10:
			return context.getString(R.string.ad_status_retry);
		case 12:
			return context.getString(R.string.ad_status_continue);
		default:
			return context.getString(item.got ? R.string.ad_status_open : R.string.ad_status_download);
		}
	}
}
