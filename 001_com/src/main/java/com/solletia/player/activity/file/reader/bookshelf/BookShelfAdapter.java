/*
 * Adapter for the bookshelf list, where each list item is a row of three books. rebuildRows builds
 * the rows from the flat books list. bookMap (id to book) and checkedMap (id to selection) are
 * rebuilt from those rows. getCount pads the list with placeholder rows up to placeholderCount,
 * and adds one row for the add button when the last row is full. getView reuses a BookItemHolder
 * per row view. Clicks pick download, pause or open from the download manager's status, and
 * updateHandler merges posted book updates into the shelf copy.
 */
package com.solletia.player.activity.file.reader.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.mdroid.cache.ImageWorker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.file.reader.fragment.BookShelfFragment;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.widget.CircleProgressBar;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookLauncher;
import com.solletia.reader.core.book.download.BookDownloadManager;
import com.solletia.reader.core.book.download.BookImageLoader;
import com.solletia.reader.core.bookshelf.db.BookDao;
import com.solletia.reader.widget.ViewFixedTags;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BookShelfAdapter extends BaseAdapter {
	/**
	 * 占位图数选 列数
	 */
	public int placeholderCount = 4;
	/**
	 * Used for add-button placement, while rebuildRows and slot positions use a fixed 3.
	 */
	public int columns = 3;
	public int leftIndex = 0;
	public int centerIndex = 1;
	public int rightIndex = 2;
	public Map<Integer, Book> bookMap;

	boolean editMode = false;
	// 所有书的选中状态
	HashMap<Integer, Boolean> checkedMap = null;
	private List<Book> books;
	List<List<Book>> rows;
	public BookShelfFragment fragment;
	ImageWorker imageWorker;
	/** 源上下文 */
	Context context;

	public BookShelfAdapter(Context context, BookShelfFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		imageWorker = new BookImageLoader(this.context, 100);
		imageWorker.setLoadingImage(R.drawable.default_loading);
	}

	/**
	 * Handles messages whose obj is a Book, matching it by id against bookMap and copying its
	 * state into the shelf instance before redrawing; the no-argument Handler binds to the
	 * constructing thread's Looper.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Book book = (Book) msg.obj;

			if (msg.obj == null) {
				Log.w("BookShelfAdapter", "handleMessage>>>msg.obj==null");
				return;
			}

			Book bookInContainer = getBook(book.getBookid());
			if (bookInContainer == null) {
				Log.w("BookShelfAdapter", "handleMessage>>>No such book in shelf, id="
						+ book.getBookid() + ", title=" + book.getTitle());
			} else {
				Log.i("BookShelfAdapter", "mUpdateOneBookHandler>>>");
				bookInContainer.updateBook(book);
				notifyDataSetChanged();
				super.handleMessage(msg);
			}
		}
	};

	public List<List<Book>> getRows() {
		return rows;
	}

	public List<Book> getRow(int index) {
		if (rows != null && rows.size() > index) {
			return rows.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Flips the selection and shows or hides the check mark inside the given item view; the book
	 * must already have an entry in checkedMap.
	 */
	public void toggleChecked(Book book, View itemView) {
		if (checkedMap.get(book.getBookid()) == false) {
			checkedMap.put(book.getBookid(), true);
			if ((ImageView) itemView.findViewById(R.id.imgPack) != null)
				((ImageView) itemView.findViewById(R.id.imgPack)).setVisibility(View.VISIBLE);
		} else {
			checkedMap.put(book.getBookid(), false);
			if ((ImageView) itemView.findViewById(R.id.imgPack) != null)
				((ImageView) itemView.findViewById(R.id.imgPack)).setVisibility(View.GONE);
		}
	}

	private void startDownload(Book book, ProgressBar pbProgress, TextView txtStatus) {
		BookDownloadManager.getInstance(context).start(book);
		pbProgress.setBackgroundResource(R.drawable.icon_download_progress_shallow);
		pbProgress.setProgress(book.getPercentInt());
		txtStatus.setVisibility(View.VISIBLE);

	}

	public void onBookDefaultModelClick(Book book, CircleProgressBar pbProgress, TextView txtStatus,
			View addCover) {
		// Refreshes the shelf book from the download manager's copy, looked up by download URL,
		// before the status is read.
		Book bookInContainer = BookDownloadManager.getInstance(context).getBook(book.getDownloadurl());
		if (bookInContainer != null) {
			book.updateBook(bookInContainer);
		}
		int nStatus = BookDownloadManager.getInstance(context).getStatus(book.getDownloadurl());
		Log.w("BookShelfAdapter", "onBookDefaultModelClick>>>status=" + nStatus);
		// Any status not listed needs a network and starts a download; -1 and 200 open the book if
		// it is from source 2 or its file exists; 190 and 192 pause.
		switch (nStatus) {
			default:
				if (!NetworkUtils.isNetworkAvailable(context)) {
					Toast.makeText(context, R.string.book_not_network,
							Toast.LENGTH_SHORT).show();
					return;
				}
				startDownload(book, pbProgress, txtStatus);
				Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
			case 200:
				if (book.getSource() == 2) {
					BookLauncher.initBook(book);
					BookLauncher.openBook(context, book, 3);
					markRecentlyRead(book);
					return;
				}
				// File(String) rejects null, so a missing name is replaced before the existence
				// check.
				File f = new File(
						book.getFileName() == null ? "" : book.getFileName());
				if (!f.exists()) {
					if (!NetworkUtils.isNetworkAvailable(context)) {
						// Shows the overlay again that BookClickListener hid before calling this.
						addCover.setVisibility(View.VISIBLE);
						Toast.makeText(context, R.string.book_not_network,
								Toast.LENGTH_SHORT).show();
					} else {
						startDownload(book, pbProgress, txtStatus);
						if (book.isBuiltInBook()) {
							Toast.makeText(context,
									R.string.start_download, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, R.string.book_file_not_exists,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					BookLauncher.initBook(book);
					BookLauncher.openBook(context, book, 3);
					markRecentlyRead(book);
				}
				break;
			case 190:
			case 192:
				// 暂停下载
				BookDownloadManager.getInstance(context).pause(book);
				txtStatus.setVisibility(View.GONE);
				pbProgress.setBackgroundResource(R.drawable.icon_download_pause);
				pbProgress.setProgress(0);
				Toast.makeText(context, R.string.pause_download, Toast.LENGTH_SHORT)
						.show();
				break;
		}
	}

	/**
	 * The given list is kept as is, so addBook and removeBook change it. Null or empty input
	 * leaves rows empty, and getCount then shows only placeholders.
	 */
	public void setBooks(List<Book> containers) {
		if (rows == null) {
			rows = new ArrayList<List<Book>>();
		} else {
			rows.clear();
		}

		if (books == null) {
			books = new ArrayList<Book>();
		} else {
			books = new ArrayList<Book>();
		}

		if (bookMap == null) {
			bookMap = new HashMap<Integer, Book>();
		}

		if (checkedMap == null) {
			checkedMap = new HashMap<Integer, Boolean>();
		}

		if (containers == null || containers.size() == 0) {
			return;
		}
		this.books = containers;
		rebuildRows();
		rebuildCheckedMap();
		rebuildBookMap();
	}

	public void setEditMode(boolean isEditing) {
		if (isEditing) {
			editMode = true;
		} else {
			editMode = false;
			rebuildCheckedMap();
		}
		notifyDataSetChanged();
	}

	/**
	 * 删除书
	 * 
	 * @param book
	 * @return
	 */
	public synchronized boolean removeBook(Book book) {
		boolean ret = false;
		if (books.contains(book)) {
			checkedMap.remove(book.getBookid());
			bookMap.remove(book.getBookid());
			// Removes the book's id from both maps before the list, then regroups the rows so
			// later rows shift left.
			ret = books.remove(book);
			rebuildRows();
		}

		return ret;
	}

	/**
	 * 通过书ID取得书对象
	 */
	public Book getBook(int bookid) {
		if (bookMap == null) {
			return null;
		}
		return bookMap.get(bookid);
	}

	/**
	 * 重建行
	 */
	public void rebuildRows() {
		if (books == null || rows == null) {
			return;
		}
		rows.clear();
		List<Book> row = null;
		final int columbs = 3;
		// Uses a 1-based counter, starting a row when i % 3 == 1 and closing it when full or at
		// the last book; 7 books give [1-3], [4-6] and [7].
		for (int i = 1; i < books.size() + 1; i++) {
			Book book = books.get(i - 1);
			if (i % columbs == 1) {
				row = new ArrayList<Book>();
			}
			row.add(book);
			if (i % columbs == 0) {
				rows.add(row);
			} else if (i == books.size() && i % columbs != 0) {
				rows.add(row);
			}
		}
	}

	/**
	 * 增加一项书
	 */
	public void addBook(Book book) {
		if (book != null) {
			// Inserts at the front, so every existing book moves one slot.
			books.add(0, book);
			rebuildRows();
			checkedMap.put(book.getBookid(), false);
			bookMap.put(book.getBookid(), book);
		}
	}

	public List<Book> getBooks() {
		return books;
	}

	public int getBookCount() {
		if (books == null || books.size() == 0) {
			return 0;
		} else {
			return books.size();
		}
	}

	/**
	 * Clears the flag on every shelf book in memory, records the new one through BookDao, and
	 * redraws 200 ms later on the fragment's handler.
	 */
	public void markRecentlyRead(Book recentlyReadBook) {
		for (int i = 0; i < rows.size(); i++) {
			List<Book> row = rows.get(i);
			for (Book book : row) {
				book.setRecentlyRead(false);
			}
		}
		BookDao.getInstance(context).markRecentlyRead(recentlyReadBook);

		// 延迟刷新listview
		if (fragment != null && fragment.getHandler() != null) {
			fragment.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}

			}, 200);
		}
	}

	/**
	 * 重建书ID映射表
	 */
	public void rebuildBookMap() {
		// Built from rows rather than books, so it holds exactly the books on screen.
		if (rows != null) {
			bookMap.clear();
			for (int i = 0; i < rows.size(); i++) {
				List<Book> row = rows.get(i);
				for (int j = 0; j < row.size(); j++) {
					Book book = row.get(j);
					bookMap.put(book.getBookid(), book);
				}
			}
		}
	}

	/**
	 * 重建书选择映射表
	 */
	public void rebuildCheckedMap() {
		if (rows != null) {
			// Clears every selection; setEditMode(false) relies on this.
			checkedMap.clear();
			for (int i = 0; i < rows.size(); i++) {
				List<Book> row = rows.get(i);
				for (int j = 0; j < row.size(); j++) {
					Book book = row.get(j);
					checkedMap.put(book.getBookid(), false);
				}
			}
		}
	}

	/**
	 * 得到被选择的书的数目
	 */
	public int getCheckedCount() {
		int count = 0;
		Set<Entry<Integer, Boolean>> set = checkedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, Boolean> entry = it.next();
			if (entry.getValue()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 得到被选的唯一的项
	 */
	public Book getSingleCheckedBook() {
		// Returns a book only when exactly one entry is true.
		if (getCheckedCount() == 1) {
			Set<Entry<Integer, Boolean>> set = checkedMap.entrySet();
			Iterator<Entry<Integer, Boolean>> it = set.iterator();
			while (it.hasNext()) {
				Entry<Integer, Boolean> entry = it.next();
				int bookid = entry.getKey();
				if (entry.getValue()) {
					return getBook(bookid);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 计算多余的书条目数
	 */
	private int extraItemCount() {
		// With 2 rows, 2 placeholder rows are added. With 5 rows, 15 books add 1 row for the add
		// button, while 14 books add none because the button fits in the last row.
		if (rows == null) {
			return placeholderCount;
		} else if (rows.size() < placeholderCount) {
			return placeholderCount - rows.size();
		} else {
			return (getBookCount() % columns == 0) ? 1 : 0;
		}
	}

	@Override
	public int getCount() {
		if (rows == null) {
			return placeholderCount;
		} else {
			int extras = extraItemCount();// 行占位，固定4行
			return rows == null ? placeholderCount : (extras + rows.size());
		}
	}

	@Override
	public Object getItem(int index) {
		return getRow(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		BookItemHolder holder;
		if (view == null) {
					view = new ViewFixedTags(context).inflate(R.layout.book_shelf_item);
			holder = new BookItemHolder(this, view);
		} else {
			// Reads the holder under the key set in the BookItemHolder constructor.
			holder = (BookItemHolder) view
					.getTag(-7829368);
		}
		// Padding is set on every call because row views are recycled.
		if (index == 0) {
			view.setPadding(0, 15, 0, 0);
		} else {
			view.setPadding(0, 0, 0, 0);
		}
		// Placeholder indexes past the last row get null, which makes the holder show only the add
		// button.
		holder.bindRow(getRow(index), index);
		return view;
	}

	public List<Book> getCheckedBooks() {
		// Books come out in HashMap iteration order, not shelf order.
		List<Book> checkedBooks = new ArrayList<Book>();
		Set<Entry<Integer, Boolean>> set = checkedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, Boolean> entry = it.next();
			int bookid = entry.getKey();
			if (entry.getValue()) {
				Book book = getBook(bookid);
				checkedBooks.add(book);
			}
		}
		return checkedBooks;
	}

}
