/*
 * Implements the tablet browser screen: a WebView with URL and search fields, back/forward/home
 * buttons, a bottom bar that toggles a popup menu, a full-screen bookmark list popup, and dialogs
 * for adding or editing bookmarks and setting the home page. Overridden callbacks such as
 * webOnPageStarted, webOnProgressChanged and webOnPageFinished turn page events into the state of
 * the progress bars and the clear/refresh button. The flags mIsLoading and mIsRefresh are shared
 * with UrlTextWatcher and decide which icon that button shows. Long-pressing a bookmark stores it
 * in mSelectBookmark, and the context menu, dialogs and onPrepareDialog all act on that stored
 * bookmark. Login state is read from VipManager on resume and from a broadcast receiver, and is
 * kept as the user menu item's title.
 */
package com.solletia.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.Log;
import com.solletia.player.util.OnReleaseResource;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.BookMark;
import com.solletia.player.view.BottomBar;
import com.solletia.player.view.BottomBar.MenuClickListener;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.view.MenuContentBar;
import com.solletia.player.view.MenuContentBar.MenuItem;
import com.solletia.player.view.MenuContentBar.OnMenuItemClickListener;
import com.solletia.player.view.QImageView;
import com.solletia.player.vip.VipInfoActivity;
import com.solletia.player.vip.VipLoginActivity;
import com.solletia.player.vip.VipLoginBroadcastReceiver;
import com.solletia.player.vip.VipManager;

public class PadWebActivityForPad extends PadWebAbstractActivity implements
		OnClickListener, OnItemClickListener, OnTouchListener,
		OnEditorActionListener, OnGestureListener, OnDoubleTapListener,
		OnReleaseResource, OnMenuItemClickListener, MenuClickListener,
		OnKeyListener, OnFocusChangeListener, OnItemLongClickListener {
	public static final String TAG = "PadWebActivityForPad";
	/**
	 * IDs of the Activity-managed dialogs. onCreateDialog builds each dialog only once, and
	 * onPrepareDialog refills the add and edit forms before every show.
	 */
	private static final int ID_DIALOG_ADD_BOOKMARK = 10;
	private static final int ID_DIALOG_EDIT_BOOKMARK = 11;
	private static final int ID_DIALOG_BOOKMARK_HOMEPAGE = 12;

	/**
	 * Horizontal menu bar offset for landscape: a quarter of the longer screen side, computed once
	 * in onCreate.
	 */
	private int mLandXOff;
	/**
	 * 用于竖屏时定位菜单条的横向偏移。
	 */
	private int mPortXOff;

	/**
	 * MenuBar的对象。
	 */
	private MenuContentBar mMenuBar;

	/**
	 * MenuBar 的X偏移（相对右下角）
	 */
	private int mMenuBarX;

	/**
	 * MenuBar 的Y偏移（相对右下角）
	 */
	private int mMenuBarY;

	/**
	 * MenuBar上的”添加“项。
	 */
	private MenuItem mItemAddBookmark;

	/**
	 * Uses this activity as its listener. Every gesture callback below returns false or is empty,
	 * so the detector consumes no touches.
	 */
	private GestureDetector mGestureDetector;

	private EditText mUrlEditText;
	private EditText mSearchEditText;
	private LinearLayout mSearchEditTextLayout;
	private FrameLayout mUrlEditTextLayout;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressSyn;
	private ImageButton mUrlClear;
	private ImageButton mWebBack;
	private ImageButton mWebForward;
	private ImageButton mWebHome;
	private BottomBar mBottomBar;
	private ImageButton mShowNplus;

	/** 没网时的背景图 */
	private ImageView mBackground;
	private TextView mNoNetText;
	private ScrollView mScrollView;

	private PopupWindow mBookmarkWindow;
	private WebView mWebView;
	private ListView mBookmarkListview;

	private EditText mBookmarkName;
	private EditText mBookmarkSite;
	private EditText mEditBookmarkName;
	private EditText mEditBookmarkSite;
	
	/**
	 * Bookmark last long-pressed in the list. The context menu actions and the edit dialog read
	 * and change this object.
	 */
	private BookMark mSelectBookmark;

	private TextView mAddBookmark;
	private TextView mSetHomesite;
	private TextView mSetDefaultHomesite;

	private TextView mEditBookmark;
	private TextView mEditSetHomesite;
	private TextView mEditSetDefaultHomesite;

	private QImageView mBookmarkBack;
	private MenuItem mItemBookmark;
	private MenuItem mItemRefresh;
	private MenuItem mItemExit;
	private MenuItem mItemUser;
	private MenuItem mItemSet;

	/**
	 * True once a page has finished loading. It makes the url_clear button act as refresh instead
	 * of clearing the URL text.
	 */
	private boolean mIsRefresh = true;
	/**
	 * True from page start until page finish. While it is set, UrlTextWatcher shows the spinner
	 * and hides the clear button.
	 */
	private boolean mIsLoading = false;
	private boolean mIsBookmarkEditMode = false; // 当前是否为修改书签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both sides of the display are read so that each offset does not depend on the
		// orientation at startup. For example, on a 1280x800 screen this gives mLandXOff = 320 and
		// mPortXOff = 200.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int largeWidth = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels
				: dm.heightPixels;
		int smallWidth = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels
				: dm.heightPixels;

		mLandXOff = largeWidth / 4; // 横屏
		mPortXOff = smallWidth / 4; // 竖屏

		// findView must run before setOnClickListener, because that method uses the views and
		// bookmark list that findView creates.
		findView(); // 初始化视图
		initMenuBar(); // 初始化Menu 内容条
		setOnClickListener();
		networkRemind(); // 根据网络情况作相应处理
		// One receiver is registered for both the login and the logout action. It is unregistered
		// in onDestroy.
		IntentFilter filter = new IntentFilter("com.solletia.player.vip.login");
		registerReceiver(mVipLoginRecv, filter);
		IntentFilter filter1 = new IntentFilter("com.solletia.player.vip.logout");
		registerReceiver(mVipLoginRecv, filter1);

		// Launch intents go through resolveIntent here, and later intents go through it in
		// onNewIntent.
		resolveIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent %%%%%%%%%%%%%%%%%");
		if (intent.getData() != null) {
			Log.i(TAG, "onNewIntent %%%" + intent.getData().toString());
		}
		resolveIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReleaseResource();
		// Undoes the registerReceiver calls in onCreate and the registerForContextMenu call in
		// setOnClickListener.
		unregisterReceiver(mVipLoginRecv);
		unregisterForContextMenu(mWebView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The Search key is consumed and opens the expanded search field. Every other key goes
			// to the superclass.
			focusSearchText();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the user menu item on every resume, in addition to the broadcast receiver.
		setUserState(VipManager.isLogined());
	}

	@Override
	public void ReleaseResource() {
		super.ReleaseResource(); // 释放资源
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 当手机屏幕方向水平/竖屏变化时，调整菜单条的位置。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A shown PopupWindow keeps its old offsets, so it is dismissed and shown again with
		// offsets for the new orientation.
		if (mMenuBar.isShowing()) {
			mMenuBar.dismiss();
			updateMenuBarPosition(newConfig.orientation);
			mMenuBar.showAtLocation(mWebView, Gravity.BOTTOM | Gravity.RIGHT,
					mMenuBarX, mMenuBarY);
		}
	}

	/** 上下文菜单 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		Log.i(TAG, "Create Context Menu");
		super.onCreateContextMenu(menu, v, menuInfo);
		// Entries are added only while the bookmark window is open. onItemLongClick opens it
		// through the WebView, which is the view registered for context menus. Their IDs 17 to 20
		// are handled in onContextItemSelected.
		if (mBookmarkWindow.isShowing()) {
			// 书签界面对应的上下文菜单
			menu.add(0, 17, 0,
					R.string.ctx_menu_open_bkmk);
			menu.add(0, 18, 0,
					R.string.ctx_menu_delete_bkmk);
			menu.add(0, 20, 0,
					R.string.set_homepage);
			menu.add(0, 19, 0,
					R.string.dlg_title_edit_bkmk);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case 17: // 打开书签
			webLoadUrl(mSelectBookmark);
			mBookmarkWindow.dismiss();
			break;
		case 18: // 删除书签
			deleteBookMark(mSelectBookmark);
			break;
		case 19: // 编辑书签
			// Edit mode is flagged and the bookmark window is closed before the edit dialog opens.
			// onPrepareDialog fills that dialog from mSelectBookmark.
			if (mSelectBookmark != null) {
				mIsBookmarkEditMode = true;
				mBookmarkWindow.dismiss();
				showDialog(ID_DIALOG_EDIT_BOOKMARK);
			}
			break;
		case 20: // 设置选择的书签为主页
			if (mSelectBookmark == null) {
				// 未选中书签项（可能存在）
				Toast.makeText(this, R.string.set_homepage_failure,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Sets the selected bookmark's site as the home page.
			setHomeSite(mSelectBookmark.getSite());
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		switch (id) {
		case ID_DIALOG_ADD_BOOKMARK: {
			View v = getLayoutInflater().inflate(
					R.layout.add_bookmark_popupwindow_tab, null);
			// These fields belong to the dialog built here. They stay valid for later shows,
			// because a managed dialog is created only once.
			mBookmarkName = (EditText) v.findViewById(R.id.add_bookmark_name);
			mBookmarkSite = (EditText) v.findViewById(R.id.add_bookmark_site);
			dialogBuilder.setTitle(R.string.dialog_add_bookmark)
					.setContentView(v)
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									addBookMark();

									dialog.dismiss();
								}
							});
		}
			break;
		case ID_DIALOG_EDIT_BOOKMARK: {
			View v = getLayoutInflater().inflate(
					R.layout.add_bookmark_popupwindow_tab, null);
			mEditBookmarkName = (EditText) v
					.findViewById(R.id.add_bookmark_name);
			mEditBookmarkSite = (EditText) v
					.findViewById(R.id.add_bookmark_site);
			dialogBuilder.setTitle(R.string.dlg_title_edit_bkmk)
					.setContentView(v)
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The old values are kept so they can be put back on failure.
									// That way the in-memory bookmark shown by the list matches
									// what updateBookMark stored.
									String oldTitle = mSelectBookmark.getName();
									String oldSite = mSelectBookmark.getSite();
									mSelectBookmark.setName(mEditBookmarkName
											.getText().toString());
									mSelectBookmark.setSite(mEditBookmarkSite
											.getText().toString());
									int retRes;
									if (updateBookMark(mSelectBookmark)) {
										retRes = R.string.edit_bookmark_ok;
										// On success, the bookmark list is redrawn with the new
										// name and site.
										getAdapter().notifyDataSetChanged();
									} else {
										retRes = R.string.edit_bookmark_failed;
										mSelectBookmark.setName(oldTitle);
										mSelectBookmark.setSite(oldSite);
									}
									Toast.makeText(PadWebActivityForPad.this,
											retRes, Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});
		}
			break;
		case ID_DIALOG_BOOKMARK_HOMEPAGE: {
			View v = getLayoutInflater().inflate(
					R.layout.bookmark_homepage_popupwindow_tab, null);
			mAddBookmark = (TextView) v.findViewById(R.id.btn_add_bookmark);

			mSetHomesite = (TextView) v.findViewById(R.id.btn_set_homepage);
			mSetDefaultHomesite = (TextView) v
					.findViewById(R.id.btn_set_default_homepage);
			// All three entries are routed to onClick, and each branch there dismisses this dialog
			// first.
			mAddBookmark.setOnClickListener(this);
			mSetHomesite.setOnClickListener(this);
			mSetDefaultHomesite.setOnClickListener(this);

			dialogBuilder
					.setTitle(R.string.web_bookmark_homepage)
					.setContentView(v)
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		}
			break;
		default:
			break;
		}

		return dialogBuilder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show, so the edit form shows the current mSelectBookmark, and the add
		// form shows the current page's title and URL.
		if (id == ID_DIALOG_EDIT_BOOKMARK) {
			mEditBookmarkName.setText(mSelectBookmark.getName());
			mEditBookmarkSite.setText(mSelectBookmark.getSite());
		} else if (id == ID_DIALOG_ADD_BOOKMARK) {
			mBookmarkName.setText(mWebView.getTitle());
			mBookmarkSite.setText(mWebView.getUrl());
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * 根据是否横屏/竖屏调整MenuBar的位置参数。
	 * 
	 * @param ori
	 */
	private void updateMenuBarPosition(int ori) {
		// With Gravity.BOTTOM | Gravity.RIGHT, X counts from the right edge and Y from the bottom
		// edge. A Y equal to the bottom bar's height places the menu just above that bar.
		mMenuBarY = mBottomBar.getHeight();
		mMenuBarX = (ori == Configuration.ORIENTATION_LANDSCAPE) ? mLandXOff
				: mPortXOff;
		// Example on a 1280x800 screen in landscape: 320 - 63 = 257 pixels from the right edge. In
		// portrait it is 200 - 63 = 137.
		mMenuBarX -= 63;
	}

	/**
	 * 初始化菜单条。为其添加按钮项。
	 */
	private void initMenuBar() {
		// The numeric IDs are the values onMenuItemClick switches on. The order given to addItem
		// is the order in which the items appear.
		mItemAddBookmark = new MenuItem(4,
				R.drawable.btn_web_add_normal, R.string.btn_web_add);

		mItemExit = new MenuItem(3, R.drawable.btn_exit,
				R.string.btn_exit);
		mItemBookmark = new MenuItem(9,
				R.drawable.btn_bookmark_normal, R.string.btn_web_bookmark);
		mItemRefresh = new MenuItem(5,
				R.drawable.btn_web_refresh_normal, R.string.btn_refresh);
		mItemSet = new MenuItem(8, R.drawable.btn_set_normal,
				R.string.tab_setting_text);
		mItemUser = new MenuItem(7, R.drawable.btn_user_normal, R.string.btn_login);

		mMenuBar = new MenuContentBar(this);
		// Key events inside the menu also reach onKey, so pressing Menu while the bar is open
		// closes it.
		mMenuBar.setContentOnKeyListener(this);
		mMenuBar.setOnItemClickListener(this);
		mMenuBar.addItem(mItemBookmark, mItemAddBookmark, mItemRefresh,
				mItemUser, mItemSet, mItemExit);
	}

	private void findView() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.player_web);
		mGestureDetector = new GestureDetector(this);

		mWebView = (WebView) findViewById(R.id.webView);
		initWebView(mWebView);
		mProgressBar = (ProgressBar) findViewById(R.id.url_progress_bar);
		mProgressSyn = (ProgressBar) findViewById(R.id.url_progress_syn);
		mUrlEditText = (EditText) findViewById(R.id.urlText);
		mSearchEditText = (EditText) findViewById(R.id.searchText);
		mUrlEditTextLayout = (FrameLayout) findViewById(R.id.url_text_layout);
		mSearchEditTextLayout = (LinearLayout) findViewById(R.id.search_text_layout);
		mWebBack = (ImageButton) findViewById(R.id.web_back);
		mWebForward = (ImageButton) findViewById(R.id.web_forward);
		mUrlClear = (ImageButton) findViewById(R.id.url_clear);
		mBackground = (ImageView) findViewById(R.id.web_background);
		mNoNetText = (TextView) findViewById(R.id.web_no_net_text);
		mScrollView = (ScrollView) findViewById(R.id.web_background_scrollView);
		mBottomBar = (BottomBar) findViewById(R.id.view_bottom_bar);
		mWebHome = (ImageButton) findViewById(R.id.web_home);
		mShowNplus = (ImageButton) findViewById(R.id.nplus_show);

		initBookmarkPopWindow(); // 初始化收藏夹弹出窗口
		// This runs in onCreate before initMenuBar creates the menu items. The null guard in
		// viewRefreshBookmarkButton covers that case.
		viewRefreshBookmarkButton(); // 初始化书签按钮可用与否
	}

	private void initBookmarkPopWindow() {
		// 设置PopWindow的View
		Drawable win_bg = new ColorDrawable(0);
		View PopWindowView = getLayoutInflater().inflate(
				R.layout.bookmark_window_phone, null);

		mBookmarkWindow = new PopupWindow(PopWindowView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		mBookmarkWindow.setFocusable(true);
		mBookmarkWindow.setTouchable(true);
		mBookmarkWindow.setAnimationStyle(0);
		mBookmarkWindow.setBackgroundDrawable(win_bg);

		mBookmarkBack = (QImageView) PopWindowView
				.findViewById(R.id.title_bar_with_button_btnBack);
		mBookmarkListview = (ListView) PopWindowView
				.findViewById(R.id.bookmark_list_view);
		// The list shows the superclass adapter. notifyDataSetChanged on that same adapter
		// refreshes it after an edit.
		mBookmarkListview.setAdapter(getAdapter());

		// 设置listener以监听bookmark点击现象
		mBookmarkListview.setOnItemClickListener(this);
		mBookmarkBack.setOnClickListener(this);
		// 设置长按监听器
		mBookmarkListview.setOnItemLongClickListener(this);
		// 设置标题栏目名称
		TextView title = (TextView) PopWindowView
				.findViewById(R.id.title_bar_with_button_text);
		title.setText(R.string.web_bookmark);
	}

	private void setOnClickListener() {
		mUrlEditText.setOnEditorActionListener(this);
		mUrlEditText.setOnTouchListener(this);

		mSearchEditText.setOnEditorActionListener(this);
		mSearchEditText.setOnTouchListener(this);

		mWebBack.setOnClickListener(this);
		mWebForward.setOnClickListener(this);
		mUrlClear.setOnClickListener(this);
		mBookmarkListview.setOnItemClickListener(this);

		// Both buttons start disabled. viewRefreshWebButton enables them once the history allows
		// it.
		mWebForward.setEnabled(false);
		mWebBack.setEnabled(false);
		mWebView.setOnTouchListener(this);
		mWebHome.setOnClickListener(this);
		mBottomBar.setOnMenuClickListener(this);

		// The watcher reacts to every change of the URL text, including the setText call in
		// webOnPageStarted.
		mUrlEditText.addTextChangedListener(new UrlTextWatcher());

		mSearchEditText.setOnKeyListener(this);

		mSearchEditText.setOnFocusChangeListener(this);

		mUrlEditText.setOnKeyListener(this);
		mUrlEditText.setOnFocusChangeListener(this);

		mShowNplus.setOnClickListener(this);

		registerForContextMenu(mWebView);
	}
	
	private void addBookMark() {
		/* 保存书签信息 */
		String name = mBookmarkName.getText().toString();
		Log.i(TAG, "name:" + name);
		String site = mBookmarkSite.getText().toString();
		Log.i(TAG, "site:" + site);
		BookMark bm = new BookMark();
		Bitmap b = null;
		if (mWebView.getFavicon() != null) {
			// The favicon is scaled to 30x30 before storing. When the page has no favicon, b stays
			// null and the bookmark has no icon set.
			b = Bitmap.createScaledBitmap(mWebView.getFavicon(), 30, 30, true);
			bm.setFavicon(b);
		}
		bm.setFrequency(0);
		bm.setName(name);
		bm.setSite(site);
		addBookMark(bm, b);
	}

	@Override
	public void viewDisplayBackground(int imageResId, int textResId) {
		mProgressSyn.setVisibility(View.GONE);
		mUrlClear.setImageResource(R.drawable.btn_delete);
		// With mIsRefresh false, the url_clear button shows the delete icon and clears the field
		// instead of refreshing. It is shown only when there is text to clear.
		mIsRefresh = false;
		if (mUrlEditText.getText().length() > 0) {
			mUrlClear.setVisibility(View.VISIBLE);
		} else {
			mUrlClear.setVisibility(View.GONE);
		}

		mProgressBar.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE); // 没网时隐藏WebView
		mNoNetText.setText(textResId); // 根据提示处理类型设置提示信息
		// The WebView is swapped for the scrollable background, and the message comes from
		// textResId.
		mScrollView.setVisibility(View.VISIBLE); // 根据网络不良好情况显示背景图
		mScrollView.requestFocus();
	}

	@Override
	public void viewDisplayWebView() {
		mWebView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
		mWebView.requestFocus();
	}

	@Override
	public void viewRefreshWebButton() {
		// 网页前进后退按钮
		if (webIsCanGoForward()) {
			mWebForward.setEnabled(true);
		} else {
			mWebForward.setEnabled(false);
		}

		if (webIsCanGoBack()) {
			mWebBack.setEnabled(true);
		} else {
			mWebBack.setEnabled(false);
		}
	}

	@Override
	public void viewDisableForward() {
		mWebForward.setEnabled(false);
	}

	@Override
	public void viewRefreshBookmarkButton() {
		// The guard makes calls made before initMenuBar do nothing. The bookmark item is disabled
		// while the bookmark list is empty.
		if (mItemBookmark != null && mMenuBar != null) {
			mItemBookmark.setEnabled(!getBookMarkListIsEmpty());
			mMenuBar.updateItems();
		}
	}

	@Override
	public void webOnPageFinished() {
		// The page is done, so url_clear becomes a refresh button and both progress indicators are
		// hidden.
		mIsRefresh = true;
		mIsLoading = false;
		mProgressSyn.setVisibility(View.GONE);
		mUrlClear.setImageResource(R.drawable.ic_refresh);
		mUrlClear.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void webOnPageStarted(String url) {
		// A page that starts loading while the no-network background is shown brings the WebView
		// back.
		if (mWebView.getVisibility() != View.VISIBLE) {
			viewDisplayWebView();
		}
		// mIsLoading must be set before setText, because setText fires UrlTextWatcher. That
		// watcher then shows the spinner and hides the clear button.
		mIsLoading = true;
		mUrlClear.setVisibility(View.GONE);
		mProgressSyn.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mUrlEditText.setText(url);
	}

	@Override
	public void webOnProgressChanged(int newProgress) {
		mProgressBar.setProgress(newProgress);
	}

	@Override
	public void webOnReceivedError(String url) {

	}

	@Override
	public void webShouldOverrideUrlLoading() {

	}

	/** 按钮Click回调 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_bookmark:
			// Each homepage-dialog entry closes that dialog before acting, so the add dialog does
			// not open on top of it.
			dismissDialog(ID_DIALOG_BOOKMARK_HOMEPAGE);
			showDialog(ID_DIALOG_ADD_BOOKMARK);
			ActionStat.getInstance(this).setActionStat(19);
			break;
		case R.id.btn_set_homepage:
			dismissDialog(ID_DIALOG_BOOKMARK_HOMEPAGE);
			setHomeSite(mWebView.getUrl());
			break;
		case R.id.btn_set_default_homepage:
			dismissDialog(ID_DIALOG_BOOKMARK_HOMEPAGE);
			boolean homeSiteSet = setDefaultHomeSite();
			if (homeSiteSet) {
				Toast.makeText(this, R.string.set_default_homepage_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.set_default_homepage_failure,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nplus_show:
			NplusManager.getInstance(getApplicationContext()).showNplusPanel(
					PadWebActivityForPad.this);
			break;
		case R.id.url_clear: // 清空编辑框或刷新网页
			// One button with two roles. After a finished page, with mIsRefresh true and
			// getIsCanLoad true, it reloads the page. Otherwise, for example while the user edits
			// the URL, it empties the field and puts the cursor there.
			if (mIsRefresh && getIsCanLoad()) { // 判断是否加载该网页
				webRefresh();
			} else {
				mUrlEditText.setText("");
				mUrlEditText.requestFocus();
				mUrlEditText.setCursorVisible(true);
				mProgressBar.setVisibility(View.GONE); // 进度条
			}
			break;
		case R.id.web_back: // 网页后退
			webGoBack();
			ActionStat.getInstance(this).setActionStat(22);
			break;
		case R.id.web_forward: // 网页前进
			webGoForward();
			ActionStat.getInstance(this).setActionStat(23);
			break;
		case R.id.web_home:
			webGoHomePage();
			ActionStat.getInstance(this).setActionStat(21);
			break;
		case R.id.title_bar_with_button_btnBack:
			mBookmarkWindow.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only clicks on the bookmark list are handled. The chosen bookmark is loaded and its
		// popup closes.
		if (parent == mBookmarkListview) {
			BookMark bm = getAdapter().getItem(position);
			webLoadUrl(bm);
			mBookmarkWindow.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		switch (v.getId()) {
		case R.id.urlText:
			focusUrlText();
			// The field is expanded and focused first. The gesture listeners return false, so the
			// touch is not consumed and the EditText still gets it.
			result = mGestureDetector.onTouchEvent(event);
			break;
		case R.id.searchText:
			focusSearchText();
			break;
		case R.id.webView:
			// A touch on the page hides the cursors of both fields and moves focus to the WebView.
			mUrlEditText.setCursorVisible(false);
			mSearchEditText.setCursorVisible(false);
			mWebView.requestFocus();
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 关闭输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden and the normal field widths are restored whether or not anything
		// is loaded.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		setUrlTextToNormalWidth();

		// 进行搜索或者播放
		if (!QvodTools.isBlank(v.getText().toString())
				&& (event == null || (event.getAction() == KeyEvent.ACTION_UP))) {
			switch (v.getId()) {
			case R.id.urlText:
				String urlTxt = mUrlEditText.getText().toString();
				webLoadUrl(urlTxt, false);
				break;
			case R.id.searchText:
				String searchTxt = mSearchEditText.getText().toString();
				webSearch(searchTxt);
				ActionStat.getInstance(this).setActionStat(18);
				break;
			default:
				break;
			}
		}

		// Always returns true, so the editor action is consumed even when the text is blank.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	private void showOrDismissMenu() {
		// Toggles the menu. The position is computed from the current orientation each time the
		// menu is shown.
		if (mMenuBar.isShowing()) {
			mMenuBar.dismiss();
		} else {
			int ori = getResources().getConfiguration().orientation;
			updateMenuBarPosition(ori);

			mMenuBar.showAtLocation(mWebView, Gravity.BOTTOM | Gravity.RIGHT,
					mMenuBarX, mMenuBarY);
		}
	}

	/** 底部菜单条 */
	@Override
	public void onMenuClick() {
		showOrDismissMenu();
	}

	/** 底部菜单项回调 */
	@Override
	public void onMenuItemClick(int id) {
		// The menu is closed before any item's action runs.
		mMenuBar.dismiss();
		switch (id) {
		case 3: // 退出
			Log.i(TAG, "click exit");
			createDialog(DIALOG_EXIT);
			break;
		case 5: // 刷新
			webRefresh();
			ActionStat.getInstance(this).setActionStat(24);
			break;
		case 4: // 添加书签/设置主页
			// Clears the edit flag set by the context menu's edit entry before the add/homepage
			// dialog opens.
			mIsBookmarkEditMode = false;
			showDialog(ID_DIALOG_BOOKMARK_HOMEPAGE);
			break;
		case 9: // 书签列表
			mBookmarkWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
			ActionStat.getInstance(this).setActionStat(20);
			break;
		case 8: // 设置
			goToSetting();
			break;
		case 7: // 用户
			Intent intent;
			// The user item's title doubles as the login state. setUserState sets it to btn_login
			// when logged out, and that opens the login screen. Any other title opens the account
			// info screen.
			if(mItemUser.getResTitleId() ==  R.string.btn_login){
				// A login still in progress is cancelled before the login screen opens.
				if(VipManager.isLogining()){
					Log.d("QVOD_VIP", "goto login activity,but logining,cancel logining");
					VipManager.cancelLogin();
				}
				intent = new Intent(this, VipLoginActivity.class);
			}else{
				intent = new Intent(this, VipInfoActivity.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 输入框返回键及菜单键监听 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back in either field while it is expanded restores the normal layout and consumes the
		// key.
		if ((v.getId() == R.id.urlText || v.getId() == R.id.searchText)
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			int width = (int) getResources().getDimension(
					R.dimen.search_layout_width);

			Log.i(TAG, "getWidth() " + mSearchEditTextLayout.getWidth()
					+ " width: " + width);
			// If the search layout is visible at its normal dimension width, nothing is expanded.
			// Returning false then lets Back do its normal job.
			if (mSearchEditTextLayout.getVisibility() == View.VISIBLE
					&& mSearchEditTextLayout.getWidth() == width) {
				return false;
			}

			setUrlTextToNormalWidth();

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Log.i("KeyEvent", "menu View click menu");
			showOrDismissMenu();
			return true;
		}

		return false;
	}

	private void focusSearchText() {
		setIsCanPlay(false);
		mWebView.stopLoading(); // 若当前在加载中则停止
		mSearchEditText.requestFocus();

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearchEditTextLayout
				.getLayoutParams();
		// The search field takes the full width and the URL field is hidden.
		// setUrlTextToNormalWidth reverses this.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mSearchEditTextLayout.setLayoutParams(lp);

		mUrlEditText.setCursorVisible(false);
		mUrlEditTextLayout.setVisibility(View.GONE);
		mSearchEditText.setCursorVisible(true);

		// 显示输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
	}

	private void focusUrlText() {
		setIsCanPlay(false);
		// Clearing mIsRefresh turns url_clear into the delete icon while the user edits. Loading
		// is stopped so the field text is not replaced by webOnPageStarted.
		mIsRefresh = false;
		mWebView.stopLoading(); // 若当前在加载中则停止
		mUrlEditText.requestFocus();

		mSearchEditText.setCursorVisible(false);
		// Hiding the search layout leaves the row to the URL field.
		mSearchEditTextLayout.setVisibility(View.GONE);
		mUrlEditText.setCursorVisible(true);
		mUrlClear.setImageResource(R.drawable.btn_delete);

		// 显示输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mUrlEditText, InputMethodManager.SHOW_FORCED);
	}

	private void setUrlTextToNormalWidth() {
		// Shows both fields again and resets the search layout to its dimension width. Both focus
		// methods are undone by this.
		mSearchEditTextLayout.setVisibility(View.VISIBLE);
		mUrlEditTextLayout.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearchEditTextLayout
				.getLayoutParams();
		lp.width = (int) getResources()
				.getDimension(R.dimen.search_layout_width);
		mSearchEditTextLayout.setLayoutParams(lp);

		// Focus moves to whichever content view is shown, so the edit fields lose focus.
		if (mBackground.getVisibility() == View.VISIBLE) {
			mBackground.requestFocus();
		} else {
			mWebView.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ((v.getId() == R.id.urlText || v.getId() == R.id.searchText)
				&& hasFocus == false) {
			setUrlTextToNormalWidth();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.i(TAG, "Create Context Menu onItemLongClick");
		// The bookmark is taken from the list's own adapter and stored for the context menu
		// actions.
		mSelectBookmark = (BookMark) mBookmarkListview.getAdapter().getItem(
				position);
		// Returning true consumes the long press, so onItemClick does not also open the bookmark.
		mWebView.showContextMenu();
		return true;
	}

	private void setUserState(boolean isLogined) {
		Log.d("QVOD_VIP", "PadWebActivityForPhone setUserState isLogined:" + isLogined);
		if (isLogined) {
			// The title set here is the state checked in onMenuItemClick case 7. updateItems
			// redraws the bar with it.
			mItemUser.setTitleResId(R.string.menu_item_accout_info);
		} else {
			mItemUser.setTitleResId(R.string.btn_login);
		}
		mMenuBar.updateItems();
	}

	VipLoginBroadcastReceiver mVipLoginRecv = new VipLoginBroadcastReceiver() {
		@Override
		public void onLoginStateChanged(boolean sucessful) {
			// A failed login leaves the user item unchanged.
			if (sucessful) {
				setUserState(sucessful);
			}
		}

		@Override
		public void onLogout() {
			setUserState(false);
		}
	};

	class UrlTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "afterTextChanged: " + s);
			// Empty text hides both the spinner and the clear button.
			if (s.length() <= 0) {
				mProgressSyn.setVisibility(View.GONE);
				mUrlClear.setVisibility(View.GONE);
			} else {
				// While loading, the spinner is shown and the clear button is hidden. Otherwise
				// the button shows refresh after a finished page, or delete while editing, and the
				// spinner is hidden.
				if (mIsLoading) {
					if (mProgressSyn.getVisibility() != View.VISIBLE) {
						mProgressSyn.setVisibility(View.VISIBLE);
					}
					if (mUrlClear.getVisibility() == View.VISIBLE) {
						mUrlClear.setVisibility(View.GONE);
					}
				} else {
					if (mIsRefresh) {
						mUrlClear.setImageResource(R.drawable.ic_refresh);
					} else {
						mUrlClear.setImageResource(R.drawable.btn_delete);
					}
					if (mUrlClear.getVisibility() != View.VISIBLE) {
						mUrlClear.setVisibility(View.VISIBLE);
					}
					if (mProgressSyn.getVisibility() == View.VISIBLE) {
						mProgressSyn.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "beforeTextChanged: " + s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG, "onTextChanged: " + s);
		}

	}

	@Override
	public void showNplusBtn() {
		// Shows or hides the button that opens the Nplus panel in onClick.
		mShowNplus.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNplusBtn() {
		mShowNplus.setVisibility(View.GONE);
	}
}
