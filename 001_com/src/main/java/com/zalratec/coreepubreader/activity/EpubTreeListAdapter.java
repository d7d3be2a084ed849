/*
 * Fills one list row for each table-of-contents entry on the current page (the activity's
 * pagingNavPoints). Each row's title colour depends on the entry's position in the whole book: the
 * current chapter is highlighted, and entries at or beyond maxChapater are greyed when maxChapater
 * is non-zero. The chapter's start page is shown when it is known.
 */
package com.zalratec.coreepubreader.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.vo.NavPoint;

class EpubTreeListAdapter extends BaseAdapter {

	final EpubTreesActivity activity;

	public EpubTreeListAdapter(final EpubTreesActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pagingNavPoints.size();
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View currentItemView = convertView;
		if (currentItemView == null) {
			currentItemView = activity.layoutInflater.inflate(R.layout.rd_epub_tree_list_item, null);
		}
		NavPoint navPoint = activity.pagingNavPoints.get(position);
		TextView chapaterName = (TextView) currentItemView.findViewById(R.id.chapater_name);
		TextView chapterPageCount = (TextView) currentItemView.findViewById(R.id.chapater_page_count);
		chapaterName.setText(navPoint.getText());
		// This gives the book-wide 1-based chapter number. With pageSize 20, page 2 and position 4
		// it is 25; when that equals playOrder, the row gets the highlight colour.
		if (activity.playOrder == (position + 1 + activity.pageSize * (activity.currentPage - 1))) {
			chapaterName.setTextColor(Color.parseColor("#0284CB"));
		} else if (activity.maxChapater == 0) {
			chapaterName.setTextColor(Color.parseColor("#4E4E4E"));
		} else {
			// This uses the 0-based book-wide index. With maxChapater 30, page 2 and position 10,
			// the index is 30 >= 30, so the row is greyed. In effect, chapters numbered above
			// maxChapater are greyed.
			if ((position + activity.pageSize * (activity.currentPage - 1)) >= activity.maxChapater) {
				chapaterName.setTextColor(Color.parseColor("#AEAEAE"));
			} else {
				chapaterName.setTextColor(Color.parseColor("#4E4E4E"));
			}
		}
		int pageCount = navPoint.getPageBeingIndex();
		// INVISIBLE rather than GONE keeps the page-count column's space, so titles stay aligned.
		if (pageCount != 0) {
			chapterPageCount.setVisibility(View.VISIBLE);
			chapterPageCount.setText(pageCount + "");
		} else {
			chapterPageCount.setVisibility(View.INVISIBLE);
		}
		return currentItemView;
	}

}
