/*
 * Feeds a list of square images of hot QR codes, one per entry of HotQRCodeListData.list. Each
 * entry's hash is both the item value and the key ImageCache uses to load its picture. setListData
 * must be called before the adapter is attached, because getCount and getView read listData.list
 * directly. Item size comes from activity.itemWidth on every getView call.
 */
package com.solletia.player.scanmovie.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solletia.player.core.api.mapping.scan.HotQRCodeListData;
import com.solletia.player.scanmovie.ui.operate.ImageCache;

/**
 * 适配器-热门二维码
 */
class HotQRCodeAdapter extends BaseAdapter
{

	private Context context;
	private ImageCache imageLoader; // 图片加载器
	private HotQRCodeListData listData; // 列表数据
	final HotQRCodeActivity activity;

	// 构造函数
	public HotQRCodeAdapter(HotQRCodeActivity activity, Context mContext,
			ImageCache loader)
	{
		this.activity = activity;
		context = mContext;
		imageLoader = loader;
	}

	// 索引对应影片hash
	public String getHashAt(int index)
	{
		// The index must be within listData.list. The hash returned here is the key for image
		// loading.
		return listData.list.get(index).hash;
	}

	public void setListData(HotQRCodeListData listData)
	{
		this.listData = listData;
	}

	@Override
	public int getCount()
	{
		// The list data must already be set, or this dereference fails.
		return listData.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getHashAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 新建的视图以影片hash作为tag
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View cView = convertView;
		if (null == cView)
		{
			cView = new ImageView(context);
			((ImageView) cView).setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag is set only when a view is created. Recycled views keep the hash they were
			// created with, while the image below is reloaded for the current position.
			cView.setTag(getHashAt(position));
		}
		imageLoader.displayImage(getHashAt(position), (ImageView) cView);
		// Layout params are reapplied for new and recycled views alike, so each cell is itemWidth
		// by itemWidth.
		cView.setLayoutParams(new AbsListView.LayoutParams(activity.itemWidth, activity.itemWidth));
		return cView;
	}
}
