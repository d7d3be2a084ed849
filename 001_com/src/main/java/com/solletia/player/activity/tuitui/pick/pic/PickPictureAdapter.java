/*
 * A grid adapter over pictures split into titled groups. notifyDataSetChanged flattens the groups,
 * in group order, into one list, which positions, getCount and the checked set read. The header
 * count and the per-section counts let the sticky grid place a title above each group. Cells are a
 * third of the grid width, less spacing, at a 5:4 ratio. A picture with no saved thumbnail is
 * loaded from its file, scaled and written to its thumbPath, so later binds load that smaller
 * file.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.widget.stickygrid.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickPictureAdapter extends BaseAdapter implements
		StickyHeaderAdapter {
	private List<PictureGroup> groups = new ArrayList<PictureGroup>();
	private int totalCount;
	/**
	 * Rebuilt only by notifyDataSetChanged, so getCount and getItemAt go stale after addGroupItems
	 * with notify false until the next call.
	 */
	private List<PictureItem> items;
	private boolean showCheckBox = true;
	private int columnCount = 3;
	private int columnWidth;
	private int columnHeight;
	private GridView gridView;
	/**
	 * Scales the decoded picture, saves it as the item's thumbnail at quality 100 and marks the
	 * item cached, so the next bind takes the cached branch. The item comes from the tag that
	 * bindItemView set.
	 */
	ViewBitmapProcessor bitmapProcessor = new ViewBitmapProcessor(){

		@Override
		public Bitmap process(ImageView imageView, Bitmap bmp) {
			Logger.d("PickPictureGridAdapter", "BitmapProcessor imageView:" + imageView + " bmp:" + bmp + " tid:" + Thread.currentThread().getId());
			if(imageView != null){
				Bitmap scaled = scaleBitmap(bmp);
				PictureItem picItem = (PictureItem) imageView.getTag();
				BitmapUtils.saveBitmap(scaled, picItem.thumbPath, 100);
				picItem.thumbnailCached = true;
				bmp = scaleBitmap(bmp);
			}
			return bmp;
		}
	};

	/** UIL's pre-processor is given no view: the view whose tag names the item is handed on here. */
	interface ViewBitmapProcessor {
		Bitmap process(ImageView imageView, Bitmap bmp);
	}

	/**
	 * Captures the tag at bind time. If the cell has since been rebound to another item, the
	 * bitmap passes through unchanged instead of being saved under the wrong thumbPath.
	 */
	private BitmapProcessor processorFor(final ImageView view) {
		final Object boundItem = view.getTag();
		return new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bmp) {
				if (view.getTag() != boundItem) {
					return bmp;
				}
				return bitmapProcessor.process(view, bmp);
			}
		};
	}


	public PickPictureAdapter(GridView gridView) {
		this.items = new ArrayList<PictureItem>();
		this.gridView = gridView;
	}
	
	/**
	 * Only the width is used. A 1200-pixel-wide image in a 300-pixel column gets scale 0.25, and
	 * its height keeps the image's proportions instead of following columnHeight.
	 */
	private Bitmap scaleBitmap(Bitmap bmp){
		int w, h, bmpWidth, bmpHeight;
		w = this.columnWidth;
		h = this.columnHeight;

		float scale = 1.0f;
		bmpWidth = bmp.getWidth();
		bmpHeight = bmp.getHeight();
		Logger.d("PickPictureGridAdapter", "BitmapProcessor w:" + w + " h:" + h + " bmpWidth:" + bmpWidth + " bmpHeight:" + bmpHeight);
		if(bmpWidth != w) {
			scale = (float)w / bmpWidth;
			Logger.d("PickPictureGridAdapter", "scale bitmap:" + scale);
			bmp = BitmapUtils.scale(bmp, scale);
		}
		return bmp;
	}
	
	/**
	 * A cell that has not been laid out yet (width 0) gets the last computed size. Otherwise the
	 * grid sets the size: with 4dp spacing at density 3 (12 px) and a 1080-pixel grid, w = (1080 -
	 * 48) / 3 = 344 and the height is 275. A w of 0 or less changes nothing.
	 */
	private void adjustItemSize(View convertView){
		if(convertView.getWidth() == 0 && this.columnWidth != 0){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(columnWidth, columnHeight);
			convertView.setLayoutParams(lp);
			convertView.requestLayout();
		}else{
			float spacing = 4.0F * gridView.getContext().getResources().getDisplayMetrics().density;
			int w = (this.gridView.getWidth() - ((int)spacing * (columnCount + 1)))/columnCount;
			Logger.d("PickPictureGridAdapter", "getMeasuredWidth:" + w + " getWidth:" + convertView.getWidth() + " gridView:" + gridView.getWidth());
			if (w > 0) {
				columnWidth = w;
				columnHeight = columnWidth * 4 / 5;
				if(columnHeight != convertView.getHeight()){
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, columnHeight);
					convertView.setLayoutParams(lp);
					convertView.requestLayout();
				}
			}
		}
	}
	
	private void bindItemView(PictureViewHolder viewHolder, int position){
		PictureItem item = getItemAt(position);
		//设置视频图标及视频时间长短
		viewHolder.typeIcon.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
		viewHolder.durationView.setVisibility(item.isVideo?View.VISIBLE:View.GONE);
		if(item.isVideo){
			viewHolder.durationView.setText(item.duration == null ? ""
					: item.duration);
		}
		viewHolder.sizeView.setText(item.size == null ? "0M" : item.size);
		//设置被选中的图标
		viewHolder.checkView.setVisibility(showCheckBox ? View.VISIBLE
				: View.GONE);
		viewHolder.checkView.setImageResource(item.selected ? R.drawable.checkbox_check_2
				: R.drawable.checkbox_nor_2);
		
		// This must come before processorFor, which captures the tag to recognise the cell's item.
		viewHolder.thumbView.setTag(item);
		DisplayImageOptions options;
		Logger.d("PickPictureGridAdapter", "是否存在缩略图:" + item.thumbnailCached);
		
		if (item.thumbnailCached) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
			String thumbImagePath = item.thumbPath;
			if(!thumbImagePath.startsWith("file://")){
				thumbImagePath = "file://" + thumbImagePath;
			}
			ImageLoader.getInstance().displayImage(thumbImagePath, viewHolder.thumbView, options);			
		}else{
			options = new DisplayImageOptions.Builder().preProcessor(processorFor(viewHolder.thumbView)).build();
			String originImage = item.filePath;
			if(originImage != null && !originImage.startsWith("file://")){
				originImage = "file://" + originImage;
			}
			ImageLoader.getInstance().displayImage(originImage, viewHolder.thumbView, options);			
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View headerView = convertView;
		if(headerView == null){
			headerView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.pick_pic_header_item, null);
		}
		
		// The root of the header layout is the TextView itself.
		TextView viewHolder = (TextView)headerView;
		
		// A header inflated without a parent has no layout params, so it gets full width and
		// wrapped height.
		if (headerView.getLayoutParams() == null) {
			Logger.w("PickPictureGridAdapter", "lp null");
			headerView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		viewHolder.setText(groups.get(position).title);

		return headerView;
	}

	/**
	 * Reads the flat list, so it reflects the state at the last notifyDataSetChanged.
	 */
	public List<PictureItem> getCheckedItems() {
		List<PictureItem> result = new ArrayList<PictureItem>();
		for (PictureItem item : items) {
			if (item.selected)
				result.add(item);
		}
		return result;
	}

	public void toggleItem(int position) {
		setItemChecked(position, !getItemAt(position).selected);
	}
	
	public void setItemChecked(int position, boolean checked) {
		getItemAt(position).selected = checked;
		notifyDataSetChanged();
	}

	/**
	 * Groups match by identity, since PictureGroup does not override equals. Items equal by
	 * filePath to one already in a non-empty group are skipped, each found by a linear scan, while
	 * an empty group takes the whole batch unchecked.
	 */
	public void addGroupItems(PictureGroup group, List<PictureItem> items,boolean notify) {
		if (!groups.contains(group)) {
			addGroup(group, false);
		}
		
		if(group.items.size() == 0){
			//如果是初始化列表，则直接把itmes添加进去。减少遍历的次数
			group.items.addAll(items);
		}else{
			for (PictureItem item : items) {
				if (group.items.contains(item))
					continue;

				group.items.add(item);
			}			
		}

		if(notify){
			notifyDataSetChanged();
		}
	}

	public void addGroup(PictureGroup group,boolean notify) {
		groups.add(group);
		if(notify){
			notifyDataSetChanged();
		}
	}

	public PictureItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Reads the groups directly, so items that have not been flattened yet still count.
	 */
	public boolean hasItems() {
		boolean hasItems = false;
		for (PictureGroup group : groups) {
			if (group.items != null && group.items.size() > 0) {
				hasItems = true;
				break;
			}
		}
		return hasItems;
	}

	@Override
	public int getHeaderCount() {
		return groups.size();
	}

	@Override
	public int getSectionItemCount(int section) {
		return groups.get(section).getItemCount();
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.tt_pick_pic_grid_item, null);
			PictureViewHolder holder = new PictureViewHolder();
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.imgVideoIcon);
			holder.checkView = (ImageView)convertView.findViewById(R.id.imgCheck);
			holder.thumbView = (ImageView)convertView.findViewById(R.id.imgMain);
			holder.durationView = (TextView)convertView.findViewById(R.id.txtDuration);
			holder.sizeView = (TextView)convertView.findViewById(R.id.txtSize);
			convertView.setTag(holder);
		}
		
		adjustItemSize(convertView);
		
		PictureViewHolder viewHolder = (PictureViewHolder)convertView.getTag();
		
		bindItemView(viewHolder, position);
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Must run before super, so that the grid reads the new count; groups with a null list are
		// skipped.
		this.totalCount = 0;
		this.items.clear();
		for (PictureGroup group : groups) {
			if (group.items == null)
				continue;
			totalCount += group.items.size();
			this.items.addAll(group.items);
		}

		super.notifyDataSetChanged();
	}

}
