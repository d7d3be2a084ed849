/*
 * Splits one emotion tab's entries into ViewPager pages, each page a GridView filled by an
 * EmotionPageAdapter with that page's slice of the list. setPageInfo must run before the pager
 * asks for pages: it sets the page size (columns × rows), the grid layout values and pageCount.
 * For type 0 tabs it also inserts a delete entry in the last cell of each page. Clicks in any page
 * grid come back through onItemClick and go to the registered OnEntryClickListener along with the
 * tapped entry.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.core.proxy.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个表情集适配器，包含N页, 继承{@link PagerAdapter}
 */
public class EmotionAdapter extends PagerAdapter implements OnItemClickListener{
	//每页表情个数
	private int itemsPerPage = 0;
	//每页列数
	private int numColumns = 0;
	//每页列表项间距
	private int verticalSpacing = -1;
	//每页列表项水平间距
	private int horizontalSpacing = -1;
	//对齐方式
	private int gravity = -1;
	//所有表情项列表
	private List<EmotionFace> items;
	//viewpager 页个数
	private int pageCount = 0;

	private Context context;
	private LayoutInflater inflater;
	private EmotionTab pageInfo;
	private OnEntryClickListener listener;
	private float density;

	public EmotionAdapter(Context context){
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
	}

	//获取指定页的情项
	private List<EmotionFace> getPageItems(int pageIndex) {
		// Example: with 8 per page and 19 items, page 2 spans indexes 16 to 18, since end is
		// clamped to the list size.
		int start = pageIndex * itemsPerPage;
		int end = start + itemsPerPage;
		end = end <= items.size() ? end : items.size();
		List<EmotionFace> list = new ArrayList<EmotionFace>();
		for (int i=start; i<end; i++) {
			list.add(items.get(i));
		}
		return list;
	}

	//构建分页后的所有表情项
	private List<EmotionFace> buildPageItems(List<EmotionFace> items, int pageSize) {
		if (items == null) {
			return null;
		}
		int size = items.size();
		// n counts one delete cell per page and is used only to size the new list.
		int n = (int) Math.ceil((float)size/itemsPerPage);
		//总表情项（含删除）
		List<EmotionFace> listAll = new ArrayList<EmotionFace>(size + n);
		EmotionFace emotion;
		for (int i=0; i<size; i++) {
			//每页最后一格及最后一项位置放置删除项
			if (listAll.size()%pageSize+1 == pageSize) {
				listAll.add(newDeleteEmotion());
			}
			emotion = items.get(i);
			listAll.add(emotion);
		}
		// An empty list gets no trailing delete entry, so it yields zero pages.
		if (size > 0) {
			listAll.add(newDeleteEmotion());
		}

		return listAll;
	}

	private EmotionFace newDeleteEmotion() {
		EmotionFace emotion = new EmotionFace();
		emotion.resourceId = DrawableRes.emotion_delete;
		emotion.text = "[DELETE]";
		// The delete icon is 22 dp square, converted to pixels with the screen density.
		emotion.width  = (int) (22F*density);
		emotion.height = emotion.width;
		return emotion;
	}

	/**
	 * 获取表情集页数
	 * @return
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 设置表情集数据
	 * @param info 
	 */
	public void setPageInfo(EmotionTab info) {
		AppLog.debug("FaceAdapter", "setFacePageInfo");
		if (info == null) {
			itemsPerPage = 0;
			pageCount = 0;
			pageInfo = null;
			items = null;
			return;
		}
		itemsPerPage = info.columns * info.rows;
		// A tab with zero columns or rows returns here, leaving the earlier pageInfo, items and
		// pageCount in place while itemsPerPage is now 0.
		if (itemsPerPage == 0) {
			return ;
		}

		pageInfo = info;
		numColumns = pageInfo.columns;
		// Grid layout values are read from the tab fields exactly as assigned here;
		// instantiateItem treats -1 in any of them as unset and keeps the grid default.
		verticalSpacing = pageInfo.textSize;
		horizontalSpacing = pageInfo.spacing;
		gravity = pageInfo.maxHeight;

		List<EmotionFace> list = null;
		//类型0的表情集需插入删除项
		if (info.type == 0){
			list = buildPageItems(info.entries, itemsPerPage);
		}
		else {
			list = info.entries;
		}
		items = list;
		if (items != null) {
			// pageCount is taken from the list that already includes delete entries: 12 entries at
			// 8 per page give 2 pages.
			pageCount = (int) Math.ceil((float)list.size()/itemsPerPage);
		}
		else {
			pageCount = 0;
		}
		AppLog.debug("FaceAdapter", "setFaceList PageSize:" + pageCount);
	}

	/**
	 * 设置条目点击事件
	 * @param listener
	 */
	public void setItemClickListener(OnEntryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		AppLog.debug("FaceAdapter", "destroyItem " + position);
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		AppLog.debug("FaceAdapter", "instantiateItem " + position);
		// Each call inflates a fresh grid page and adds it to the pager; destroyItem removes it
		// again, and isViewFromObject relies on the returned object being that page view.
		View view = inflater.inflate(LayoutIds2.emotion_page_grid, null);
		GridView gridView = (GridView) view.findViewById(IdRes.emotion_grid);
		List<EmotionFace> items = getPageItems(position);
		EmotionPageAdapter adapter = new EmotionPageAdapter(context);
		adapter.setItems(items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		gridView.setNumColumns(numColumns);
		if (verticalSpacing != -1) {
			gridView.setVerticalSpacing(verticalSpacing);
		}
		if (horizontalSpacing != -1) {
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
		if (gravity != -1) {
			// A set gravity replaces the grid's layout params with full-width, wrap-height
			// LinearLayout params.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = gravity;
			gridView.setLayoutParams(params);
		}
		((ViewPager)container).addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// position is the index within the tapped page's grid, not within the whole tab, and the
		// entry is read from that page's own adapter.
		EmotionFace entry = (EmotionFace) parent.getAdapter().getItem(position);
		if (listener != null) {
			listener.onItemClick(position,entry);
		}
	}

}
