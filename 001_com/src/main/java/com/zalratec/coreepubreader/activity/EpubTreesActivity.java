/*
 * Shows a book's table of contents in pages of pageSize entries, plus a bookmark list, swapping
 * both in and out of one container. onCreate reads from the launching intent the chapter list,
 * current chapter, chapter limit and purchase data; it then works out the page count and current
 * page, fills pagingNavPoints and builds the chapter list before the top-bar handlers are wired.
 * Choosing an open chapter or a bookmark hands its position back to the reader through setResult
 * and finishes; a chapter beyond maxChapater starts a purchase screen whose result is passed on. A
 * broadcast receiver swaps in updated chapter data and refreshes both lists.
 */
package com.zalratec.coreepubreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.BookMarkDao;
import com.zalratec.DBHelper;
import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EpubTreesActivity extends Activity {

	/**
	 * This extra carries whether the purchase succeeded; it is read in onActivityResult and copied
	 * into this activity's own result.
	 */
	public static final String KEY_IS_PAY_SUCCESS = "isPaySuccess";

	/**
	 * This request code is used when starting the purchase screen; onActivityResult handles only
	 * this code.
	 */
	public static final int ACTIVITY_REQUEST_PAYBOOK_RESULT = 333;

	LinearLayout pageProgressLayout;

	TextView pageTips;

	SeekBar pageSeekBar;

	private TextView prePage;

	private TextView nextPage;

	ListView epubTreeListView;

	LinearLayout menuLayout;

	ListView bookMarkListView;

	/**
	 * The two tab handlers do their switching work only when curView differs from their own value.
	 */
	int curView = 0;
	// 该字段用于标志当前显示的模块，为0表示导航模块，1为书签模块.

	int playOrder;

	/**
	 * Holds the full chapter list, which the broadcast receiver may replace. 1-based chapter
	 * numbers (playOrder and bookmark chapter indexes) map to list index number - 1.
	 */
	ArrayList<NavPoint> navPoints;

	/**
	 * Holds the current page's slice of navPoints, rebuilt by initPaginNavPoints;
	 * EpubTreeListAdapter renders it.
	 */
	ArrayList<NavPoint> pagingNavPoints;

	/**
	 * Holds this book's bookmarks, reloaded from dao by bookId; a null or empty list shows the
	 * empty-bookmark tip instead.
	 */
	ArrayList<BookmarkVo> bookMarks;

	BookMarkDao dao;

	private LinearLayout listViewContainer;

	LayoutInflater layoutInflater;

	ImageView navSelectionBar;

	ImageView bkmarkSelectionBar;

	private Button delMark;

	TextView bkmark;

	TextView nav;

	private Button cancelDelMark;

	private LinearLayout bkmarkLayout;

	private LinearLayout navBtnLayout;

	private RelativeLayout epubBack;

	String bookName;

	private DBHelper dbHelper;

	private TextView bookNameView;

	/**
	 * pageSize entries per page; currentPage runs from 1 to totalSize, the rounded-up page count.
	 */
	int pageSize = 20;

	int currentPage = 1;

	int totalSize = 0;

	TextView progressChapterTips;

	BookMarkListAdapter bookMarkListAdapter;

	EpubTreeListAdapter epubTreeListAdapter;

	int bookId;

	String source;

	String price;

	String iconUrl;

	int entrance;

	/**
	 * A value of 0 means no limit; otherwise a chapter whose 0-based index is at least this value
	 * opens the purchase screen instead of the reader.
	 */
	int maxChapater;

	/**
	 * On the chapter-page-count broadcast, replaces navPoints and refreshes the chapter list. It
	 * reloads bookmarks only once the bookmark list has been built.
	 */
	private BroadcastReceiver chapgterPageCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("send_chpater_page_count".equals(intent.getAction())) {
				navPoints = intent.getParcelableArrayListExtra("epubTreeList");
				epubTreeListAdapter.notifyDataSetChanged();
				if (bookMarkListAdapter != null) {
					bookMarks = dao.getBookVOById(String.valueOf(bookId));
					bookMarkListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Position 0 shows the chapter list. Any other value shows the bookmark list if bookmarks
	 * exist, or else the empty-bookmark tip.
	 */
	final void changeContent(final int position) {
		if (position == 0) {
			listViewContainer.removeAllViews();
			listViewContainer.addView(epubTreeListView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		} else {
			if (bookMarks != null && bookMarks.size() > 0) {
				listViewContainer.removeAllViews();
				listViewContainer.addView(bookMarkListView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			} else {
				initNoBkMarkLayout();
			}
		}
	}

	/**
	 * Resetting delMarkIndex to -1 makes the delete button do nothing until the next long press
	 * picks a row.
	 */
	final void dimissMenuLayout() {
		menuLayout.setVisibility(View.GONE);
		delMarkIndex = -1;
	}

	/**
	 * Formats bookmark dates in BookMarkListAdapter.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	/**
	 * Builds the bookmark list only when bookmarks exist. While there are none, bookMarkListView
	 * stays null, so the bookmark tab calls this method again on its next selection.
	 */
	final void initBookMarkLayout() {
		bookMarks = dao.getBookVOById(String.valueOf(bookId));
		if (bookMarks == null || bookMarks.size() == 0) {
			initNoBkMarkLayout();
			return;
		}
		listViewContainer.removeAllViews();
		bookMarkListView = new ListView(this);
		bookMarkListView.setCacheColorHint(Color.TRANSPARENT);
		bookMarkListView.setFastScrollEnabled(false);
		bookMarkListView.setDivider(getResources().getDrawable(R.drawable.rd_epub_tree_list_divider_line));
		bookMarkListAdapter = new BookMarkListAdapter(this);
		bookMarkListView.setAdapter(bookMarkListAdapter);
		bookMarkListView.setClickable(true);
		bookMarkListView.setLongClickable(true);
		bookMarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				BookmarkVo bookMark = bookMarks.get(position);
				NavPoint point = navPoints.get(bookMark.getChapaterIndex() - 1);
				// A tap is acted on only when the chapter's start page is known (non-zero); the
				// reader then gets the chapter number and the page within that chapter.
				if (point != null && point.getPageBeingIndex() != 0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), EpubReaderActivity.class);
					intent.putExtra("playOrder", bookMark.getChapaterIndex());
					intent.putExtra("playPage", bookMark.getChaptaterPageIndex());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		bookMarkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				// Remembers which row to delete; the delete and cancel buttons in menuLayout act
				// on it.
				delMarkIndex = position;
				menuLayout.setVisibility(View.VISIBLE);
				return true;
			}
		});
		listViewContainer.addView(bookMarkListView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	private void initMainLayout() {
		listViewContainer.removeAllViews();
		epubTreeListView = new ListView(this);
		epubTreeListView.setCacheColorHint(Color.TRANSPARENT);
		epubTreeListView.setFastScrollEnabled(false);
		epubTreeListView.setDivider(this.getResources().getDrawable(R.drawable.rd_epub_tree_list_divider_line));
		epubTreeListAdapter = new EpubTreeListAdapter(this);
		epubTreeListView.setAdapter(epubTreeListAdapter);
		epubTreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				// Example: on page 2 with pageSize 20, position 9 has index 29; with maxChapater
				// 29 it goes to purchase. With maxChapater 0 every chapter opens directly.
				if (maxChapater != 0 && ((currentPage - 1) * pageSize + position) >= maxChapater) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.TRANSFERS");
					intent.putExtra("name", bookName);
					intent.putExtra("bookid", bookId);
					try {
						// A source that is null or not a number falls back to 1; the price
						// likewise falls back to 2.0f.
						intent.putExtra("source", Integer.parseInt(source));
					} catch (Exception e) {
						intent.putExtra("source", 1);
					}
					try {
						intent.putExtra("price", Float.parseFloat(price));
					} catch (Exception e) {
						intent.putExtra("price", 2.0f);
					}
					// Sends the 1-based chapter number so the purchase result can name the chapter
					// to open.
					intent.putExtra("playOrder", pageSize * (currentPage - 1) + position + 1);
					intent.putExtra("entrance", entrance);
					intent.putExtra("location", iconUrl);
					startActivityForResult(intent, EpubTreesActivity.ACTIVITY_REQUEST_PAYBOOK_RESULT);
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), EpubReaderActivity.class);
					intent.putExtra("playOrder", (pageSize * (currentPage - 1) + position) + 1);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		// When playOrder is at least 5, list position playOrder - 5 is selected as the first
		// visible row.
		if (playOrder - 5 >= 0) {
			epubTreeListView.setSelection(playOrder - 5);
		}
		listViewContainer.addView(epubTreeListView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// Runs after the list is added, so the paging bar's text and position match currentPage.
		initPagingView();
	}

	final void initNoBkMarkLayout() {
		TextView noMarkTips = (TextView) LayoutInflater.from(this).inflate(R.layout.rd_empty_book_mark, null);
		noMarkTips.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		listViewContainer.removeAllViews();
		listViewContainer.addView(noMarkTips);
	}

	/**
	 * Copies up to pageSize entries starting at (currentPage - 1) * pageSize, and needs navPoints
	 * set first. The last page can be shorter: with 45 chapters, page 3 takes indexes 40 to 44.
	 */
	final void initPaginNavPoints() {
		if (pagingNavPoints == null) {
			pagingNavPoints = new ArrayList<NavPoint>(20);
		}
		pagingNavPoints.clear();
		for (int i = 0; i < pageSize; i++) {
			if (((currentPage - 1) * pageSize + i) < navPoints.size()) {
				pagingNavPoints.add(navPoints.get((currentPage - 1) * pageSize + i));
			}
		}
	}

	/**
	 * Views and listeners are set up only on the first call, guarded by pageProgressLayout being
	 * null. Every call refreshes the page text, and when there is more than one page it also
	 * places the seek bar and shows the bar layout.
	 */
	private void initPagingView() {
		if (pageProgressLayout == null) {
			pageProgressLayout = (LinearLayout) findViewById(R.id.tree_progress_layout);
			pageTips = (TextView) findViewById(R.id.tree_progress_tips);
			pageSeekBar = (SeekBar) findViewById(R.id.tree_progress_seekbar);
			prePage = (TextView) findViewById(R.id.tree_progress_pre_page);
			nextPage = (TextView) findViewById(R.id.tree_progress_next_page);
			// The 0-1000 range is split into totalSize - 1 equal integer steps, one per page
			// boundary; with 3 pages each step is 500.
			pageSeekBar.setMax(1000);
			progressChapterTips = (TextView) findViewById(R.id.tree_progress_scroll_tips);
			pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				private int currentProgress;

				private boolean progressChanged = false;

				public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
					currentProgress = progress;
					// Maps progress to the nearest page. With 3 pages the step is 500; progress
					// 760 gives 760 / 500 = 1, so page 2, and the remainder 260 exceeds 250, so it
					// rounds up to page 3.
					int averageProgress = pageSeekBar.getMax() / (totalSize - 1);
					int page = (currentProgress / averageProgress) + 1;
					if (currentProgress % averageProgress > averageProgress / 2) {
						page += 1;
					}
					// The text shows the first and last chapter numbers of that page, capping the
					// last at the chapter count, followed by the total count.
					pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips),
							(page - 1) * pageSize + 1, pageSize * page > navPoints.size() ? navPoints.size() : pageSize * page,
							navPoints.size()));
					progressChapterTips.setText(String.format(
							getResources().getString(R.string.rd_epub_doc_tree_chapter_tips), (page - 1) * pageSize + 1, pageSize * page > navPoints
									.size() ? navPoints.size() : page * pageSize));
				}

				// As soon as dragging starts, the floating tip shows the current page's chapter
				// range.
				public void onStartTrackingTouch(final SeekBar seekBar) {
					progressChapterTips.setVisibility(View.VISIBLE);
					progressChapterTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_chapter_tips),
							(currentPage - 1) * pageSize + 1, currentPage * pageSize > navPoints.size() ? navPoints.size(): currentPage
									* pageSize));
				}

				public void onStopTrackingTouch(final SeekBar seekBar) {
					int averageProgress = pageSeekBar.getMax() / (totalSize - 1);
					int page = (currentProgress / averageProgress) + 1;
					if (currentProgress % averageProgress > averageProgress / 2) {
						page += 1;
					}
					// Only a drag that ends on a different page rebuilds the list and scrolls it
					// to the top.
					progressChanged = (currentPage == page ? false : true);
					currentPage = page;
					// Snaps the thumb to the page's start. The last page uses the maximum, because
					// whole-number steps may fall short: with 4 pages the step is 333, and 3 × 333
					// = 999.
					pageSeekBar.setProgress(currentPage == totalSize ? pageSeekBar.getMax() : (currentPage - 1) * averageProgress);
					pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips),
							(page - 1) * pageSize + 1, pageSize * page > navPoints.size() ? navPoints.size() : page * pageSize,
							navPoints.size()));
					progressChapterTips.setText(String.format(
							getResources().getString(R.string.rd_epub_doc_tree_chapter_tips), (currentPage - 1) * pageSize + 1,
							currentPage * pageSize > navPoints.size() ? navPoints.size() : currentPage * pageSize));
					if (progressChanged) {
						initPaginNavPoints();
						epubTreeListAdapter.notifyDataSetChanged();
						epubTreeListView.setSelection(0);
					}
					progressChanged = false;
					progressChapterTips.setVisibility(View.GONE);
				}
			});
			prePage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing on the first page; it mirrors nextPage's upper bound.
					if (currentPage > 1) {
						currentPage -= 1;
						pageSeekBar.setProgress(pageSeekBar.getMax() / (totalSize - 1) * ((currentPage - 1)));
						pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips),
								(currentPage - 1) * pageSize + 1, currentPage * pageSize > navPoints.size() ? navPoints.size() : currentPage
										* pageSize, navPoints.size()));
						initPaginNavPoints();
						epubTreeListAdapter.notifyDataSetChanged();
						epubTreeListView.setSelection(0);
					}
				}
			});
			nextPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing on the last page; the last page places the thumb at the maximum
					// for the same rounding reason as after a drag.
					if (currentPage < totalSize) {
						currentPage += 1;
						pageSeekBar.setProgress(currentPage == totalSize ? pageSeekBar.getMax() : pageSeekBar.getMax()
								/ (totalSize - 1) * ((currentPage - 1)));
						pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips),
								(currentPage - 1) * pageSize + 1, currentPage * pageSize > navPoints.size() ? navPoints.size() : currentPage
										* pageSize, navPoints.size()));
						initPaginNavPoints();
						epubTreeListAdapter.notifyDataSetChanged();
						epubTreeListView.setSelection(0);
					}
				}
			});
		}
		pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (currentPage - 1) * pageSize + 1,
				currentPage * pageSize > navPoints.size() ? navPoints.size() : currentPage * pageSize, navPoints.size()));
		// With one page the bar layout is not made visible here.
		if (totalSize > 1) {
			pageSeekBar.setProgress(currentPage == totalSize ? pageSeekBar.getMax() : pageSeekBar.getMax() / (totalSize - 1)
					* ((currentPage - 1)));
			pageProgressLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTopView() {
		navSelectionBar = (ImageView) findViewById(R.id.nav_selection_bar);
		bkmarkSelectionBar = (ImageView) findViewById(R.id.bookmark_selection_bar);
		bookNameView = (TextView) findViewById(R.id.book_name);
		nav = (TextView) findViewById(R.id.nav_btn);
		bkmark = (TextView) findViewById(R.id.bookmark_btn);
		bkmarkLayout = (LinearLayout) findViewById(R.id.bookmark_btn_layout);
		navBtnLayout = (LinearLayout) findViewById(R.id.nav_btn_layout);
		epubBack = (RelativeLayout) findViewById(R.id.epub_back);

		bookNameView.setText(bookName);
		epubBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), EpubReaderActivity.class);
				// The back button returns result code 10000 with no chapter extras.
				setResult(10000, intent);
				finish();
			}
		});
		navBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (curView != 0) {
					navSelectionBar.setVisibility(View.VISIBLE);
					bkmarkSelectionBar.setVisibility(View.INVISIBLE);
					nav.setTextColor(Color.parseColor("#0284CB"));
					bkmark.setTextColor(Color.parseColor("#E8E8E8"));
					changeContent(0);
					// Switching back to chapters brings back the paging bar only when there is
					// more than one page, and closes an open delete menu.
					if (totalSize > 1) {
						pageProgressLayout.setVisibility(View.VISIBLE);
					}
					if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
						dimissMenuLayout();
					}
				}
				curView = 0;
			}
		});
		bkmarkLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (curView != 1) {
					nav.setTextColor(Color.parseColor("#E8E8E8"));
					bkmark.setTextColor(Color.parseColor("#0284CB"));
					navSelectionBar.setVisibility(View.INVISIBLE);
					bkmarkSelectionBar.setVisibility(View.VISIBLE);
					// The bookmark tab hides the paging bar. It reuses an existing bookmark list
					// through changeContent, or builds it the first time.
					pageProgressLayout.setVisibility(View.GONE);
					if (bookMarkListView != null) {
						changeContent(1);
					} else {
						initBookMarkLayout();
					}
					curView = 1;
				}
			}
		});
		delMark = (Button) findViewById(R.id.delete_bkmark_menu);
		cancelDelMark = (Button) findViewById(R.id.cancel_delete_bkmark_menu);
		cancelDelMark.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				dimissMenuLayout();
			}
		});
		delMark.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Deletes the chosen bookmark and reloads the list from dao. An empty result swaps
				// in the tip view; otherwise the adapter is refreshed with the new list.
				if (delMarkIndex != -1) {
					BookmarkVo bookmarkVo = bookMarks.get(delMarkIndex);
					if (bookmarkVo != null) {
						dao.deleteBookMark(bookmarkVo);
						bookMarks = dao.getBookVOById(String.valueOf(bookId));
						if (bookMarks == null || bookMarks.size() == 0) {
							initNoBkMarkLayout();
						} else {
							bookMarkListAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs whether or not anything was deleted, which also clears delMarkIndex.
				dimissMenuLayout();
			}

		});
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the custom exit animation on every path that finishes this screen.
		overridePendingTransition(R.anim.activity_exit, R.anim.activity_enter2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only purchase results that carry data are handled. On success, the flag, isPayProgress
		// and the chapter number (1 by default) go back to the reader and this screen finishes; on
		// failure a toast is shown and the screen stays.
		if (requestCode == ACTIVITY_REQUEST_PAYBOOK_RESULT && data != null) {
			boolean isSuccess = data.getBooleanExtra(KEY_IS_PAY_SUCCESS, false);
			int currentPlayOrder = data.getIntExtra("playOrder", 1);
			if (isSuccess) {
				Intent intent = new Intent();
				intent.putExtra(KEY_IS_PAY_SUCCESS, isSuccess);
				intent.putExtra("isPayProgress", true);
				intent.putExtra("playOrder", currentPlayOrder);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, R.string.rd_EpubTreesActivity_pay_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rd_epub_tree_layout);
		// Both adapters inflate their rows with this inflater.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listViewContainer = (LinearLayout) this.findViewById(R.id.root_view);
		Intent intent = getIntent();
		// The chapter list, paging and main layout are set up only when a launching intent is
		// present.
		if (intent != null) {
			playOrder = intent.getIntExtra("playOrder", 1);
			navPoints = intent.getParcelableArrayListExtra("epubTreeList");
			bookId = intent.getIntExtra("bookId", 0);
			maxChapater = intent.getIntExtra("maxChapater", 0);
			bookName = intent.getStringExtra("bookName");
			source = intent.getStringExtra("source");
			price = intent.getStringExtra("price");
			entrance = intent.getIntExtra("entrance", 3);
			iconUrl = intent.getStringExtra("location");
			// Rounds the page count up: 45 chapters give 3 pages, and 40 give 2.
			totalSize = navPoints.size() % pageSize == 0 ? navPoints.size() / pageSize : navPoints.size() / pageSize + 1;
			// Finds the page holding playOrder by rounding up: 20 gives page 1, and 21 gives page
			// 2.
			currentPage = playOrder % pageSize == 0 ? playOrder / pageSize : playOrder / pageSize + 1;
			// Must run before initMainLayout, because the new adapter reads pagingNavPoints.
			initPaginNavPoints();
			initMainLayout();
		}
		dbHelper = new DBHelper(this);
		// dao must exist before the bookmark tab or the receiver loads bookmarks.
		dao = new BookMarkDao(dbHelper);
		initTopView();
		// This is looked up after initTopView; the code that uses it runs later from click, key or
		// long-press events.
		menuLayout = (LinearLayout) findViewById(R.id.delete_bkmark_menu_layout);
		// Registered for the life of the activity; onDestroy unregisters it.
		registerReceiver(chapgterPageCountReceiver, new IntentFilter("send_chpater_page_count"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chapgterPageCountReceiver);
	}

	/**
	 * A value of -1 means no bookmark is chosen for deletion.
	 */
	int delMarkIndex = -1;

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open delete menu and consumes the key; otherwise it finishes
			// the screen and also passes the key to the superclass.
			if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
				dimissMenuLayout();
				return true;
			}
			EpubTreesActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
