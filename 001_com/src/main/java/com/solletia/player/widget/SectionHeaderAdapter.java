/*
 * Base adapter for sectioned, paged lists. Subclasses map positions to sections and back, build
 * item views and load pages. The final getView adds the section header update and asks for the
 * next page when the last row is drawn while hasMore is set. As a scroll listener, it reports the
 * first visible position to a SelectionHeadListView.
 */
package com.solletia.player.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
	public static final String TAG = SectionHeaderAdapter.class.getSimpleName();
	SectionListener sectionListener;
	/**
	 * Returns 0 for a negative position or an empty list, 2 for the last row before the next
	 * section's start, and 1 otherwise; e.g. if section 1 starts at 10, position 9 gets 2.
	 */
	public int getSectionType(int pos) {

		if (pos < 0 || getCount() == 0) {
			return 0;
		}

		int section = getSectionForPosition(pos);
		int firstItemPos = getPositionForSection(section + 1);

		if (firstItemPos != -1 && pos == firstItemPos-1) {

			return 2;
		} else {
			return 1;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof SelectionHeadListView) {
			((SelectionHeadListView)view).onFirstVisibleItemChanged(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public abstract int getSectionForPosition(int pos);
	@Override
	public abstract int getPositionForSection(int section);

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	public abstract void bindItemView(View view, int pos, int type);

	protected abstract void loadPage(int page);

	protected abstract void updateSectionHeader(View convertView,
											int position,  boolean isSection);

	int page = 1;
	int pageSize = 1;
	boolean hasMore = false;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		convertView = getItemView(position, convertView, parent);
		// page and hasMore are not changed here, so this request repeats each time the last row is
		// bound until loadPage's implementation updates them.
		if (position == getCount() - 1 && hasMore) {
			loadPage(page + 1);
		}

		int section = getSectionForPosition(position);
		int sectionPos = getPositionForSection(section);

		boolean isSection = sectionPos == position;

		updateSectionHeader(convertView, position,  isSection);

		return convertView;
	}
	void setSectionListener(SectionListener listener) {
		this.sectionListener = listener;
	}
}
