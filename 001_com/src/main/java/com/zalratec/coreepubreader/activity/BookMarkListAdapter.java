/*
 * Fills one list row for each bookmark in the owning activity's bookMarks list. It reads the
 * activity's shared state directly: bookMarks for the row data, navPoints for chapter start pages,
 * sdf for the date, and layoutInflater for new rows. Each row shows the bookmark text, its
 * formatted date and the book-wide page number.
 */
package com.zalratec.coreepubreader.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;

import java.util.Date;

class BookMarkListAdapter extends BaseAdapter {

	final EpubTreesActivity activity;

	public BookMarkListAdapter(final EpubTreesActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.bookMarks.size();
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
			// A new row is inflated only when the list has no recycled view to pass in; otherwise
			// every field below is overwritten.
			currentItemView = activity.layoutInflater.inflate(R.layout.rd_epub_book_mark_list_item, null);
		}
		BookmarkVo bookmarkVo = activity.bookMarks.get(position);
		TextView bookMarkContent = (TextView) currentItemView.findViewById(R.id.book_mark_content);
		TextView bookMarkDate = (TextView) currentItemView.findViewById(R.id.book_mark_date);
		TextView bookMarkPageIndex = (TextView) currentItemView.findViewById(R.id.book_mark_page_index);
		// Text is shown only for type 0 bookmarks with a non-empty mark string; otherwise a
		// two-space placeholder replaces any text left in a recycled row.
		if (!StringUtil.isEmpty(bookmarkVo.getMarkString()) && bookmarkVo.getType() == 0) {
			bookMarkContent.setText(bookmarkVo.getMarkString());
		} else {
			bookMarkContent.setText("  ");
		}
		bookMarkDate.setText(activity.sdf.format(new Date(bookmarkVo.getMarkDate())));
		// The bookmark's chapter index is 1-based, so 1 is subtracted to index navPoints.
		NavPoint navPoint = activity.navPoints.get(bookmarkVo.getChapaterIndex() - 1);
		// The page is the chapter's start page plus the page within the chapter: start 40 and
		// in-chapter page 3 show "43". While the start index is not above 0, the field is left
		// blank.
		if (navPoint != null && navPoint.getPageBeingIndex() > 0) {
			int chapaterPageCount = navPoint.getPageBeingIndex();
			bookMarkPageIndex.setText("" + (bookmarkVo.getChaptaterPageIndex() + chapaterPageCount));
		} else {
			bookMarkPageIndex.setText("");
		}
		return currentItemView;
	}

}
