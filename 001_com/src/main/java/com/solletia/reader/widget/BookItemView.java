package com.solletia.reader.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.CircleProgressBar;
import com.solletia.reader.core.api.mapping.bean.Book;

/**
 * One slot of a shelf row (layout book_shelf_slot): the book (cover, title, download progress,
 * edit-mode check, recently-read mark) or, in its place, the add button.
 */
public class BookItemView {
	private final View slot;
	private final View itemView;
	private final View addView;
	private int position;

	public BookItemView(Context context, View slot) {
		this.slot = slot;
		itemView = slot.findViewById(R.id.book_item);
		addView = slot.findViewById(R.id.book_add);
	}

	public void setBook(Book book) {
		((TextView) itemView.findViewById(R.id.book_title)).setText(book.getTitle());
	}

	public View getItemView() {
		return itemView;
	}

	public View getBuiltInBgView() {
		return itemView.findViewById(R.id.book_builtin_bg);
	}

	public ImageView getCoverView() {
		return (ImageView) itemView.findViewById(R.id.book_cover);
	}

	public ImageView getPackBgView() {
		return (ImageView) itemView.findViewById(R.id.book_pack_bg);
	}

	public ImageView getPackView() {
		return (ImageView) itemView.findViewById(R.id.imgPack);
	}

	public CircleProgressBar getProgressBar() {
		return (CircleProgressBar) itemView.findViewById(R.id.book_progress);
	}

	public TextView getStatusView() {
		return (TextView) itemView.findViewById(R.id.book_status);
	}

	public ImageView getRecentlyReadView() {
		return (ImageView) itemView.findViewById(R.id.book_recent);
	}

	public View getAddView() {
		return addView;
	}

	public void setItemVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

	public void setAddVisibility(int visibility) {
		addView.setVisibility(visibility);
	}

	/** Place of the slot on the shelf, three a row. */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
