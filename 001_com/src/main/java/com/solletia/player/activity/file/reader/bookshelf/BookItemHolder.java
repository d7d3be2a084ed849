/*
 * Holds the three BookItemView slots of one shelf row view and binds them from the adapter's
 * state. bindRow fills the slots from a row of up to three books, or shows only an add button for
 * a row past the last book row. It then assigns slot positions. Binding each slot sets the cover,
 * the built-in overlay, edit-mode selection, download progress, the recently-read mark, and click
 * and long-click handlers. The holder reads editMode, checkedMap, rows, columns and fragment from
 * the adapter. It is stored on the row view so getView can reuse it.
 */
package com.solletia.player.activity.file.reader.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.widget.CircleProgressBar;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.widget.BookItemView;

import java.util.List;

public class BookItemHolder {
    private BookItemView leftItem;
    private BookItemView centerItem;
    private BookItemView rightItem;
	final BookShelfAdapter adapter;
    public BookItemHolder(BookShelfAdapter adapter,View v) {
        this.adapter=adapter;
		// Stored under the same tag key that BookShelfAdapter.getView uses to fetch the holder
		// from a recycled view.
		v.setTag(-7829368, this);
        leftItem = new BookItemView(v.getContext(), v.findViewById(R.id.book_item_in_self_left));
        centerItem = new BookItemView(v.getContext(), v.findViewById(R.id.book_item_in_self_center));
        rightItem = new BookItemView(v.getContext(), v.findViewById(R.id.book_item_in_self_right));
	}

    private void bindItem(final Book book, View itemView, View viewBuiltInBg, ImageView coverView,
			ImageView imgPackBg, ImageView imgPack, CircleProgressBar pbProgress, TextView txtStatus,
			ImageView recentlyRead, BookItemView slot) {
        itemView.setTag(Integer.valueOf(book.getBookid()));
        itemView.setVisibility(View.VISIBLE);

        slot.setBook(book);
        if (book.isBuiltInBook()) {
            // The overlay is hidden for source 2 and packages; for other built-in books it shows
            // only while no file name is recorded.
            if (book.getSource() == 2 || book.isBookPackage()) {
                viewBuiltInBg.setVisibility(View.GONE);// 网店书
            } else {
                if (book.getFileName() == null || book.getFileName().equals("")) {
                    viewBuiltInBg.setVisibility(View.VISIBLE);
                } else {
                    viewBuiltInBg.setVisibility(View.GONE);
                }
            }
			adapter.imageWorker.loadImage(book.getIconurl(), coverView);
        } else {
            viewBuiltInBg.setVisibility(View.GONE);
			adapter.imageWorker.loadImage(book.getIconurl(), coverView);
        }
        if (adapter.editMode) {
            imgPackBg.setVisibility(View.VISIBLE);
            pbProgress.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            // Expects every bound book to have an entry in checkedMap, which setBooks,
            // rebuildCheckedMap and addBook provide; the Boolean is unboxed for the comparison.
            if (adapter.checkedMap.get(book.getBookid()) == true) {
                imgPack.setVisibility(View.VISIBLE);
            } else {
                imgPack.setVisibility(View.GONE);
            }
        } else {
            imgPackBg.setVisibility(View.GONE);
            bindProgress(book, txtStatus, pbProgress);
            imgPack.setVisibility(View.GONE);
        }
        if (book.isRecentlyRead()) {
            recentlyRead.setVisibility(View.VISIBLE);
        } else {
            recentlyRead.setVisibility(View.GONE);
        }
        // The overlay view is passed so the click handler can hide it before the download starts.
        itemView.setOnClickListener(new BookClickListener(this, book, viewBuiltInBg, pbProgress, txtStatus));

		// Enters edit mode only from normal mode. The long click is consumed only when it enters
		// edit mode, so no click follows it.
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!adapter.editMode) {
					if (adapter.fragment != null) {
						adapter.fragment.enterEditMode();
						adapter.fragment.updateBookItem(book);
						return true;
					}
				}
				return false;
			}
		});
    }

    private void bindSlot(final Book book, BookItemView slot) {
        bindItem(book, slot.getItemView(), slot.getBuiltInBgView(), slot.getCoverView(), slot.getPackBgView(),
                slot.getPackView(), slot.getProgressBar(), slot.getStatusView(), slot.getRecentlyReadView(), slot);
    }

    public void bindProgress(Book book, TextView txtStatus, CircleProgressBar pbProgress) {
        // Status 190 shows a progress ring with the wait text; the five codes in the next branch
        // show a pause icon at zero progress; 200, 404 and -1 hide both; any other status shows
        // the percentage.
        if (book.getStatus() == 190) {
            pbProgress.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            pbProgress.setBackgroundResource(R.drawable.icon_download_progress_shallow);
            pbProgress.setProgress(book.getPercentInt());
            txtStatus.setText(R.string.book_wait);
        } else if (book.getStatus() == 193
                || book.getStatus() == 195
                || book.getStatus() == 491
                || book.getStatus() == 489
                || book.getStatus() == 194) {
            // 暂停状态
            pbProgress.setProgress(0);
            pbProgress.setBackgroundResource(R.drawable.icon_download_pause);
            pbProgress.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.GONE);
        } else if (book.getStatus() == 200
                || book.getStatus() == 404
                || book.getStatus() == -1) {
            pbProgress.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
        } else {
            pbProgress.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            pbProgress.setBackgroundResource(R.drawable.icon_download_progress_shallow);
            pbProgress.setProgress(book.getPercentInt());
            txtStatus.setText(book.getPercent());
        }
    }

	/**
	 * Used for list rows with no books. The add button appears in the left slot only on the row
	 * right after the last full row; for example, 6 books give 2 rows, so position 2 shows it and
	 * position 3 shows nothing.
	 */
	public void bindAddButton(int position) {
		leftItem.setItemVisibility(View.GONE);
		centerItem.setItemVisibility(View.GONE);
		rightItem.setItemVisibility(View.GONE);
		if (adapter.editMode) {
			leftItem.setAddVisibility(View.GONE);
			centerItem.setAddVisibility(View.GONE);
			rightItem.setAddVisibility(View.GONE);
		} else {
			final int count = adapter.getBookCount();
			final int rows = adapter.rows==null?0:adapter.rows.size();
			if (count % adapter.columns == 0 && rows == position) {
				leftItem.setAddVisibility(View.VISIBLE);
				centerItem.setAddVisibility(View.GONE);
				rightItem.setAddVisibility(View.GONE);
			} else {
				leftItem.setAddVisibility(View.GONE);
				centerItem.setAddVisibility(View.GONE);
				rightItem.setAddVisibility(View.GONE);
			}
			leftItem.getAddView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter.fragment != null) {
						adapter.fragment.openBookShop(false);
					}
				}
			});
		}
	}

	public void bindRow(List<Book> row, int position) {
        if (row == null) {
			bindAddButton(position);
        } else {
			bindRowBooks(row, position);
        }
		assignRowPositions(position);
    }

	private void assignRowPositions(int position) {
		// Positions assume three slots per row, so row 2 maps to 6, 7 and 8.
		leftItem.setPosition(position * 3);
		centerItem.setPosition(position * 3 + 1);
		rightItem.setPosition(position * 3 + 2);
	}

	private int positionInLastRow(int rowBookCount) {
		// Index of the first empty slot, counted across the shelf and assuming the row is the last
		// one; rebuildRows makes only the last row partial.
		return (adapter.rows.size() - 1) * 3 + rowBookCount;
	}

	public void bindLeft(Book book, int position) {
		leftItem.setAddVisibility(View.GONE);
		book.setPosition(position);
		bindSlot(book, leftItem);
	}

	public void bindCenter(Book book, int position) {
		centerItem.setAddVisibility(View.GONE);
		book.setPosition(position);
		bindSlot(book, centerItem);
	}

	public void bindRight(Book book, int position) {
		rightItem.setAddVisibility(View.GONE);
		book.setPosition(position);
		bindSlot(book, rightItem);
	}

	public void bindRowBooks(List<Book> row,int position) {
		for (int i = 0; i < row.size(); i++) {
			Book book = row.get(i);
			switch (i) {
			case 0:
				bindLeft(book, position * 3 + i);
				break;
			case 1:
				bindCenter(book, position * 3 + i);
				break;
			case 2:
				bindRight(book, position * 3 + i);
				break;
			}
		}
		// For a partial row the add button takes the first empty slot. With 7 books,
		// positionInLastRow(1) = 2*3+1 = 7 and 7 % 3 = 1 picks the center. With 8 books, (2*3+2) %
		// 3 = 2 picks the right.
		if (row.size() < adapter.columns) {
			View add = null;
			if (positionInLastRow(row.size()) % adapter.columns == adapter.centerIndex) {
				centerItem.setAddVisibility(View.VISIBLE);
				rightItem.setAddVisibility(View.GONE);
				centerItem.setItemVisibility(View.GONE);
				rightItem.setItemVisibility(View.GONE);
				add = centerItem.getAddView();
				// In edit mode the empty slots stay hidden and the add button is hidden as well.
				if (adapter.editMode) {
					centerItem.setAddVisibility(View.GONE);
				}
			} else if (positionInLastRow(row.size()) % adapter.columns == adapter.rightIndex) {
				centerItem.setAddVisibility(View.GONE);
				rightItem.setAddVisibility(View.VISIBLE);
				rightItem.setItemVisibility(View.GONE);
				add = rightItem.getAddView();
				if (adapter.editMode) {
					rightItem.setAddVisibility(View.GONE);
				}
			}
			if (add != null) {
				add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (adapter.fragment != null) {
							adapter.fragment.openBookShop(false);
						}
					}
				});
			}
		}
	}
}
