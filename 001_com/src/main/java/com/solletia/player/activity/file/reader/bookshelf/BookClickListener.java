/*
 * Handles a tap on a shelf slot: in edit mode it passes the book to the fragment's updateBookItem;
 * otherwise it opens a book package through BookLauncher, or hides the given overlay view and lets
 * the adapter start, pause or open the download.
 */
package com.solletia.player.activity.file.reader.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.CircleProgressBar;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookLauncher;

public class BookClickListener implements View.OnClickListener {
	final BookItemHolder holder;
    private Book book;
    private View view;
    private CircleProgressBar progressBar;
    private TextView statusText;

    public BookClickListener(BookItemHolder holder, Book book, View view, CircleProgressBar progressBar, TextView statusText) {
        this.holder=holder;
		this.book = book;
        this.view = view;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        if (!holder.adapter.editMode) {
            if (book.isBookPackage()) {
                BookLauncher.openBookPackage(holder.adapter.context, book.getBookid(), holder.adapter.context.getString(R.string.book_monthbklist_text_detail));
            } else {
                // This is the built-in background overlay; onBookDefaultModelClick shows it again
                // when the file is missing and there is no network.
                view.setVisibility(View.GONE);
				holder.adapter.onBookDefaultModelClick(book, progressBar, statusText, view);
            }
        } else {
			holder.adapter.fragment.updateBookItem(book);
        }
    }
}
