package com.solletia.player.widget.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * @brief viewPage的适配器
 *
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * 视图集合
	 */
	private List<View> views;
	/**
	 * Starts at the number of views and grows by one every time instantiateItem wraps a position,
	 * and getCount returns it.
	 */
	int count;

	public ViewPagerAdapter() {
	}

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
		this.count = views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		int limit = pager.getOffscreenPageLimit();
		int current = pager.getCurrentItem();
		// A wrapped view that another kept position still shows stays in the pager.
		for (int p = current - limit; p <= current + limit; p++) {
			if (p != position && p >= 0 && p % views.size() == position % views.size()) {
				return;
			}
		}
		pager.removeView(views.get(position%views.size()));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Positions at or past the last index wrap by modulo. With 3 views, position 2 stays 2,
		// position 4 becomes 1, and each wrap raises count.
		if (position >= views.size() - 1) {
			position = position%views.size();
			count++;
		}
		// A wrapped view may still be attached, so any exception from addView is ignored and the
		// same view is returned.
		try{
			((ViewPager) container).addView(views.get(position), 0);
		} catch (Exception e) {
		}		
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
