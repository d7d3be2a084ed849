/*
 * A phone-layout browser screen built on PadWebAbstractActivity. It sets up the web view, the URL
 * and search bars, a bottom bar, a pop-up menu and two full-screen bookmark pop-ups, and sends
 * their clicks, touches, keys and editor actions into the inherited web*, bookmark and home-site
 * helpers. The parent calls back into the view* and webOn* overrides as pages start, progress,
 * finish or cannot be shown. Those callbacks keep the progress bars and the clear/refresh button
 * in step through the shared mIsRefresh and mIsLoading flags. A broadcast receiver keeps the
 * menu's user item in step with login state.
 */
package com.solletia.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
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
import android.widget.Toast;

import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.Log;
import com.solletia.player.util.OnReleaseResource;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.BookMark;
import com.solletia.player.view.BottomBar;
import com.solletia.player.view.MenuContentBar;
import com.solletia.player.view.QImageView;
import com.solletia.player.vip.VipInfoActivity;
import com.solletia.player.vip.VipLoginActivity;
import com.solletia.player.vip.VipLoginBroadcastReceiver;
import com.solletia.player.vip.VipManager;

public class PadWebActivityForPhone extends PadWebAbstractActivity 
									implements View.OnClickListener,
									AdapterView.OnItemClickListener,
									View.OnTouchListener,
									TextView.OnEditorActionListener,
									GestureDetector.OnGestureListener,
									View.OnKeyListener,
									GestureDetector.OnDoubleTapListener,
									OnReleaseResource,
									View.OnFocusChangeListener,
									MenuContentBar.OnMenuItemClickListener,
									BottomBar.MenuClickListener,
									AdapterView.OnItemLongClickListener {
	
	public static String TAG = "PadWebActivityForPhone";
	
	private QImageView mBookmarkBack;
	private QImageView mAddBookmarkBack;
	
	private Button mAddBookmark;
	private Button mSetHomesite;
	private Button mSetDefaultHomesite;
	private EditText mBookmarkName;
	private EditText mBookmarkSite;
	private EditText mUrlEditText;
	private EditText mSearchEditText;
	private FrameLayout mUrlEditTextLayout;

	private ImageView mBackground;
	private ImageButton mUrlClear;
	private ImageButton mTopBookmark;
	private ImageButton mShowNplus;
	private BottomBar mBottomBar;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressSyn;
	private LinearLayout mSearchEditTextLayout;
	private ListView mBookmarkListview;
	private ScrollView mScrollView;
	private TextView mNoNetText;
	private TextView mAddBookmarkTitle;
	
	private GestureDetector mGestureDetector;
	private WebView mWebView;
	private PopupWindow mBookmarkWindow;
	private PopupWindow	mAddBookmarkWindow;
	/**
	 * Bookmark picked by the last long press in the bookmark list; the context menu actions and
	 * the edit-mode save both act on it.
	 */
	private BookMark mSelectBookmark;
	/**
	 * When true, the url_clear button refreshes the page; when false, it clears the URL text.
	 * webOnPageFinished sets it true, while focusUrlText and viewDisplayBackground set it false.
	 */
	private boolean mIsRefresh = true;
	/**
	 * True from webOnPageStarted until webOnPageFinished; UrlTextWatcher uses it to show the
	 * spinner instead of the clear button.
	 */
	private boolean mIsLoading = false;
	/**
	 * Decides in onClick whether btn_add_bookmark saves edits into mSelectBookmark or adds a new
	 * bookmark; only setBookmarkEditViewState sets it.
	 */
	private boolean mIsBookmarkEditMode = false;
	
	/**
	 * <b>Function:</b>
	 * <p>设置收藏界面的状态模式，分新增和编辑模式
	 * <p>isEditMode 为true时，则是编辑模式，false时为新增模式
	 * @param isEditMode
	 */
	private void setBookmarkEditViewState(boolean isEditMode) {
		
		// Stored so that a later click on the shared add/save button knows which of the two
		// actions to run.
		mIsBookmarkEditMode = isEditMode;
		
		Resources res = this.getResources();
		
		if (mIsBookmarkEditMode) {
			//编辑模式
			mAddBookmarkTitle.setText(R.string.dlg_title_edit_bkmk);
			mAddBookmark.setText(res.getString(R.string.save_bookmark));
		}
		else {
			//新增模式
			mAddBookmarkTitle.setText(R.string.web_bookmark_homepage);
			mAddBookmark.setText(res.getString(R.string.add_bookmark));
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate %%%%%%%%%%%%%%%%%");
		super.onCreate(savedInstanceState);
		// findView must come first: initBookmarkPopWindow builds the pop-ups, and
		// setOnClickListener then wires listeners onto views that both of them look up.
		findView();
		initBookmarkPopWindow();
		setOnClickListener();
		initMenuBar();
		networkRemind();
		
		if (getIntent().getData() != null) {
		}
		
		// Intents delivered at creation and later through onNewIntent both go through the parent's
		// resolveIntent.
		resolveIntent(getIntent());
		
		// One receiver listens for both the login and the logout broadcast; onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter("com.solletia.player.vip.login");
		registerReceiver(mVipLoginRecv, filter);

		IntentFilter filter2 = new IntentFilter("com.solletia.player.vip.logout");
		registerReceiver(mVipLoginRecv, filter2);
    }

    @Override
	protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	if(intent.getData() != null) {
		}
    	
    	resolveIntent(intent);
    }

	@Override
    protected void onDestroy() {
		super.onDestroy();
		ReleaseResource();
		// The web view was registered for the context menu in setOnClickListener; that
		// registration is released here together with the receiver.
		unregisterForContextMenu(mWebView);
		unregisterReceiver(mVipLoginRecv);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean isProcessed = false;
    	switch (keyCode) {
		// The search key is consumed here and moves focus to the search bar instead of going to
		// the superclass.
		case KeyEvent.KEYCODE_SEARCH:
			focusSearchText();
			isProcessed = true;
			break;
		default:
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
    	return isProcessed;
	}
	
	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event){
		boolean isProcessed = false;
    	switch (keyCode) {
    	// The menu key is acted on at key-up and toggles the pop-up menu bar. onKey does the same
    	// for the edit fields and the menu content, which receive keys while they have focus.
    	case KeyEvent.KEYCODE_MENU:
    		showOrDismissMenu();
			isProcessed = true;
			break;
		default:
			isProcessed = super.onKeyUp(keyCode, event);
			break;
		}
    	return isProcessed;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the login state each time the screen comes back to the front, so the user
		// item's title matches it.
		setUserState(VipManager.isLogined());
	}
	
	@Override
	public void ReleaseResource(){
		super.ReleaseResource();
	}
	
	private void findView() {
		setContentView(R.layout.player_web);
		
		// The activity is its own gesture listener; only the URL field feeds this detector (see
		// onTouch), so only double taps there matter.
		mGestureDetector = new GestureDetector(this);
		mWebView = (WebView) findViewById(R.id.webView);
		initWebView(mWebView);
		mBottomBar= (BottomBar) findViewById(R.id.view_bottom_bar);
		mBottomBar.setSelectedTab(0);
		mProgressBar = (ProgressBar) findViewById(R.id.url_progress_bar);
		mProgressSyn = (ProgressBar) findViewById(R.id.url_progress_syn);
		mSearchEditTextLayout = (LinearLayout) findViewById(R.id.search_text_layout);
		mUrlEditTextLayout = (FrameLayout) findViewById(R.id.url_text_layout);
		
		mUrlEditText = (EditText) findViewById(R.id.urlText);
		mSearchEditText = (EditText) findViewById(R.id.searchText);
		
		mScrollView = (ScrollView) findViewById(R.id.web_background_scrollView);
		mBackground = (ImageView) findViewById(R.id.web_background);
		mNoNetText = (TextView) findViewById(R.id.web_no_net_text);
		mUrlClear = (ImageButton) findViewById(R.id.url_clear);
		mTopBookmark = (ImageButton)findViewById(R.id.top_bookmark);
		mShowNplus = (ImageButton) findViewById(R.id.nplus_show);
		
		// Runs after mTopBookmark is assigned, because it enables or disables that button.
		setBookMarkButtonState();
	}
	
	private void setBookMarkButtonState() {
		// The top bookmark button is disabled while the bookmark list is empty, so the list pop-up
		// cannot be opened with nothing in it.
		if(getBookMarkListIsEmpty() == true){
			mTopBookmark.setEnabled(false);
		} else {
			mTopBookmark.setEnabled(true);
		}
	}
	
	private void initBookmarkPopWindow(){
		
		// A fully transparent background; a PopupWindow needs a background drawable for outside
		// touches and the back key to dismiss it.
		ColorDrawable winBg = new ColorDrawable(0x00000000);
		
		View popWindowView = getLayoutInflater().inflate(R.layout.bookmark_window_phone, null);
		View addPopWindowView = getLayoutInflater().inflate(R.layout.add_bookmark_window_phone, null);
		
		// Both pop-ups fill the screen and are focusable, so their edit fields and list can take
		// keys and touches.
		mBookmarkWindow = new PopupWindow(popWindowView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mBookmarkWindow.setFocusable(true);
		mBookmarkWindow.setTouchable(true);
		// Style 0 turns off the show and dismiss animations.
		mBookmarkWindow.setAnimationStyle(0);
		mBookmarkWindow.setBackgroundDrawable(winBg);
		
		mBookmarkBack = (QImageView) popWindowView.findViewById(R.id.title_bar_with_button_btnBack);

		mBookmarkListview = (ListView) popWindowView.findViewById(R.id.bookmark_list_view);
		// The list uses the parent's adapter, so onItemClick and onItemLongClick read bookmarks
		// from it by position.
		mBookmarkListview.setAdapter(getAdapter());
		mBookmarkListview.setOnItemClickListener(this);
		mBookmarkListview.setOnItemLongClickListener(this);
		
		TextView t = (TextView) popWindowView.findViewById(R.id.title_bar_with_button_text);
		t.setText(R.string.web_bookmark);
		
		mAddBookmarkWindow = new PopupWindow(addPopWindowView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mAddBookmarkWindow.setFocusable(true);
		mAddBookmarkWindow.setAnimationStyle(0);
		mAddBookmarkWindow.setBackgroundDrawable(winBg);
		
		// Both pop-ups use the same back button id, so onClick's title_bar_with_button_btnBack
		// case closes whichever one is showing.
		mAddBookmarkBack = (QImageView) addPopWindowView.findViewById(R.id.title_bar_with_button_btnBack);
		
		mAddBookmark = (Button) addPopWindowView.findViewById(R.id.btn_add_bookmark);
		mSetHomesite = (Button) addPopWindowView.findViewById(R.id.btn_set_homepage);
		mSetDefaultHomesite = (Button) addPopWindowView.findViewById(R.id.btn_set_default_homepage);
		
		mBookmarkName = (EditText) addPopWindowView.findViewById(R.id.add_bookmark_name);
		mBookmarkSite = (EditText) addPopWindowView.findViewById(R.id.add_bookmark_site);
		
		mAddBookmarkTitle = (TextView) addPopWindowView.findViewById(R.id.title_bar_with_button_text);
		mAddBookmarkTitle.setText(R.string.web_bookmark_homepage);
	}
	
	private void setOnClickListener() {
		
		// The activity is the touch listener for the web view and for both edit fields; onTouch
		// tells them apart by view id.
		mWebView.setOnTouchListener(this);
		
		//MENU_BACK_GROUND
		mBottomBar.setOnMenuClickListener(this);
		
		//URL 
		mGestureDetector.setOnDoubleTapListener(this);//set the double tap
		mUrlEditText.setOnEditorActionListener((TextView.OnEditorActionListener)this);
		mUrlEditText.setOnTouchListener(this);
		
		//SEARCH
		mSearchEditText.setOnEditorActionListener(this);
		mSearchEditText.setOnTouchListener(this);
		
		//TOP BUTTONS
		mBookmarkBack.setOnClickListener(this);
		mAddBookmarkBack.setOnClickListener(this);
		mAddBookmark.setOnClickListener(this);
		mSetHomesite.setOnClickListener(this);
		mSetDefaultHomesite.setOnClickListener(this);
		mUrlClear.setOnClickListener(this);
		
		// Key and focus listeners on both fields bring the bars back to their normal widths on
		// back or on loss of focus.
		mSearchEditText.setOnKeyListener(this);
		mSearchEditText.setOnFocusChangeListener(this);
		mUrlEditText.setOnKeyListener(this);
		mUrlEditText.setOnFocusChangeListener(this);
		
		mTopBookmark.setOnClickListener(this);
		
		// The watcher also fires when webOnPageStarted writes the page URL, not only when the user
		// types.
		mUrlEditText.addTextChangedListener(new UrlTextWatcher());
		
		mShowNplus.setOnClickListener(this);
		
		// A long press in the bookmark list calls mWebView.showContextMenu, so the context menu
		// hangs on the web view rather than on the list.
		registerForContextMenu(mWebView);
	}

	private MenuContentBar.MenuItem mItemAddBookmark;
	private MenuContentBar.MenuItem mItemBack;
	private MenuContentBar.MenuItem mItemExit;
	private MenuContentBar.MenuItem mItemForward;
	private MenuContentBar.MenuItem mItemHome;
	private MenuContentBar.MenuItem mItemRefresh;
	private MenuContentBar.MenuItem mItemUser;
	private MenuContentBar.MenuItem mItemSet;
	private MenuContentBar mMenuBar;
	
	private void initMenuBar(){
		// The first argument is the id passed back to onMenuItemClick; addItem below lists the
		// items in a different order from their ids.
		mItemAddBookmark = new MenuContentBar.MenuItem(4, R.drawable.btn_web_add_normal,  R.string.btn_web_add);
		mItemBack = 	new MenuContentBar.MenuItem(1, R.drawable.btn_web_back_normal,    R.string.btn_web_back);
		mItemExit = 	new MenuContentBar.MenuItem(3, R.drawable.btn_exit,               R.string.btn_exit);
		mItemForward = 	new MenuContentBar.MenuItem(2, R.drawable.btn_web_forward_normal, R.string.btn_web_forward);
		mItemHome = 	new MenuContentBar.MenuItem(6, R.drawable.btn_web_home_normal,    R.string.btn_web_home);
		mItemRefresh = 	new MenuContentBar.MenuItem(5, R.drawable.btn_web_refresh_normal, R.string.btn_refresh);
		mItemSet = new MenuContentBar.MenuItem(8, R.drawable.btn_set_normal, R.string.tab_setting_text);
		// The user item starts with the login title. setUserState swaps that title, and
		// onMenuItemClick checks it to choose between login and account info.
		mItemUser = new MenuContentBar.MenuItem(7, R.drawable.btn_user_normal, R.string.btn_login);
		
		mMenuBar = new MenuContentBar(this);
		mMenuBar.setContentOnKeyListener(this);
		mMenuBar.setOnItemClickListener(this);
		mMenuBar.addItem(mItemBack, mItemForward, mItemAddBookmark, mItemRefresh, mItemHome, mItemUser, mItemSet, mItemExit);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Items are added only while the bookmark pop-up is showing, that is, for long presses on
		// a bookmark; otherwise the menu holds only what the superclass adds.
		if(mBookmarkWindow.isShowing()){
			// Ids 17 to 20 are the ones onContextItemSelected switches on.
			menu.add(0, 17, 0, R.string.ctx_menu_open_bkmk);
			menu.add(0, 18, 0, R.string.ctx_menu_delete_bkmk);
			menu.add(0, 20, 0, R.string.set_homepage);
			menu.add(0, 19, 0, R.string.dlg_title_edit_bkmk);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			case 17:
				webLoadUrl(mSelectBookmark);
				mBookmarkWindow.dismiss();
				break;
			case 18:
				deleteBookMark(mSelectBookmark);
				break;
			// Edit fills the add/edit pop-up with the bookmark's fields and puts it in edit mode,
			// so btn_add_bookmark then saves into mSelectBookmark.
			case 19:
				if (mSelectBookmark != null)
				{
					mBookmarkWindow.dismiss();
					mBookmarkName.setText(mSelectBookmark.getName());
					mBookmarkSite.setText(mSelectBookmark.getSite());
					
					// 长按时，进入BookMark的编辑模式
					setBookmarkEditViewState(true);
					
					mAddBookmarkWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
				}
				break;
			case 20:
				if (mSelectBookmark == null)
				{
					Toast.makeText(this, R.string.set_homepage_failure, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					setHomeSite(mSelectBookmark.getSite());
				}
				break;
		} 
		
		// Every item still falls through to the superclass, and its result is returned.
		return super.onContextItemSelected(item);
	}
	
	
	private void showOrDismissMenu() {
		if(mMenuBar.isShowing()){
			mMenuBar.dismiss();
		}else{
			// Anchored at the bottom with a y offset equal to the bottom bar's height, so the menu
			// sits just above that bar.
			mMenuBar.showAtLocation(mWebView, Gravity.BOTTOM, 0, mBottomBar.getHeight());
		}
	}
	
	/**
	 * <p>Title: 增加书签</p>
	 */
	private void addBookMark() {
		String name = mBookmarkName.getText().toString();
		String site = mBookmarkSite.getText().toString();
		BookMark bookmark = new BookMark();
		
		Bitmap faviconBitmap = null;
		if (mWebView.getFavicon() != null) {
			// When the page has a favicon, it is scaled to 30x30 before saving. Without one, the
			// bookmark gets no favicon and a null bitmap is passed.
			faviconBitmap = Bitmap.createScaledBitmap(mWebView.getFavicon(), 30, 30, true);
			bookmark.setFavicon(faviconBitmap);
		}
		
		bookmark.setFrequency(0);
		bookmark.setName(name);
		bookmark.setSite(site);
		
		// When the parent's addBookMark returns false, the pop-up stays open with the entered
		// values for another try.
		if (addBookMark(bookmark,faviconBitmap)==true){
			mAddBookmarkWindow.dismiss();
		}
	}
	/**
	 *<p>Function: 编辑搜索栏获得焦点时处理</p> 
	 */
	private void focusSearchText() {
		setIsCanPlay(false);
		mWebView.stopLoading();
		mSearchEditText.requestFocus();
		// The search layout widens to fill the row while the URL layout is hidden;
		// setUrlTextToNormalWidth undoes both.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchEditTextLayout.getLayoutParams();
		params.width = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
		mSearchEditTextLayout.setLayoutParams(params);

		//设置Url编辑栏不可用
		mUrlEditText.setCursorVisible(false);
		mUrlEditTextLayout.setVisibility(View.GONE);
		mSearchEditText.setCursorVisible(true);
		//pop up InputMethod
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText,InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * <p>Function: URL编辑栏获得焦点时处理</p>
	 */
	private void focusUrlText() {
		setIsCanPlay(false);
		// Clearing mIsRefresh turns url_clear into a clear-text button while the URL is being
		// edited; webOnPageFinished sets it back.
		mIsRefresh = false;
		mWebView.stopLoading();
		mUrlEditText.requestFocus();
		mSearchEditText.setCursorVisible(false);
		// Unlike focusSearchText, this hides the search layout outright instead of resizing it.
		mSearchEditTextLayout.setVisibility(View.GONE);
		mUrlEditText.setCursorVisible(true);
		mUrlClear.setImageResource(R.drawable.btn_delete);
		// pop up InputMethod
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mUrlEditText, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * <p>Function: 将URL编辑栏还原为未点击搜索栏时的宽度</p>
	 */
	private void setUrlTextToNormalWidth() {
		mSearchEditTextLayout.setVisibility(View.VISIBLE);
		mUrlEditTextLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mSearchEditTextLayout.getLayoutParams();
		// The width comes from the search_layout_width dimension in pixels, cut to an int; onKey
		// compares the layout against the same value to tell whether the bars are already normal.
		int width = (int) getResources().getDimension(R.dimen.search_layout_width);
		params.width = width;
		mSearchEditTextLayout.setLayoutParams(params);
	}
	
	@Override
	public void viewDisplayBackground(int imageResId,int textResId) {
		// The parent calls this when a page cannot be shown: the web view is hidden, and the
		// scroll view shows the text resource.
		mProgressSyn.setVisibility(View.GONE);
		mUrlClear.setImageResource(R.drawable.btn_delete);
		mIsRefresh = false;//保持点击叉时清URL，而非刷新
		// The clear button shows only when there is URL text to clear.
		if (mUrlEditText.getText().length()>0){
			mUrlClear.setVisibility(View.VISIBLE);
		} else {
			mUrlClear.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		
		mNoNetText.setText(textResId);
			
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
		// mMenuBar is null until initMenuBar runs, so parent updates that come earlier are
		// skipped.
		if(mMenuBar != null){
			mItemForward.setEnabled(webIsCanGoForward());
			mItemBack.setEnabled(webIsCanGoBack());
			mMenuBar.updateItems();
		}
	}

	@Override
	public void viewDisableForward() {
		if(mMenuBar != null){
			mItemForward.setEnabled(false);
			mMenuBar.updateItems();
		}
	}
	@Override
	public void viewRefreshBookmarkButton() {
		mTopBookmark.setEnabled(!getBookMarkListIsEmpty());
	}
	
	@Override
	public void webOnPageFinished() {
		// Once a load ends, url_clear becomes a visible refresh button and both progress
		// indicators hide.
		mIsRefresh = true;
		mIsLoading = false;
		mProgressSyn.setVisibility(View.GONE);
		mUrlClear.setImageResource(R.drawable.ic_refresh);
		mUrlClear.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void webOnPageStarted(String url) {
		// A page load that starts while the background view is up brings the web view back.
		if (mWebView.getVisibility() != View.VISIBLE){
			viewDisplayWebView();
		}
		mIsLoading = true;
		mUrlClear.setVisibility(View.GONE);
		mProgressSyn.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		// Setting the text fires UrlTextWatcher. Because mIsLoading was set true just above, the
		// watcher keeps the spinner visible and the clear button hidden.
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

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_add_bookmark:
			if (mIsBookmarkEditMode)
			{
				// 编辑收藏标签逻辑
				String oldTitle = mSelectBookmark.getName();
				String oldSite = mSelectBookmark.getSite();
				
				mSelectBookmark.setName(mBookmarkName.getText().toString());
				mSelectBookmark.setSite(mBookmarkSite.getText().toString());
				
				int retRes = 0;
				if (updateBookMark(mSelectBookmark))
				{
					retRes = R.string.edit_bookmark_ok;
					// Refreshing the adapter lets the list show the new name and site.
					getAdapter().notifyDataSetChanged();
				}
				else
				{
					retRes = R.string.edit_bookmark_failed;
					
					// restore select bookmark field
					mSelectBookmark.setName(oldTitle);
					mSelectBookmark.setSite(oldSite);
				}
				
				// show result
				Toast.makeText(this, retRes, Toast.LENGTH_SHORT).show();
			}
			else 
			{
				// 增加书签
				addBookMark();
			}
			
			break;
			
		case R.id.btn_set_homepage:
			// Uses the URL of the page now shown, not the text typed into the site field.
			setHomeSite(mWebView.getUrl());
			break;
			
		case R.id.btn_set_default_homepage:
    		if (setDefaultHomeSite())
    		{
    			Toast.makeText(this, R.string.set_default_homepage_success, Toast.LENGTH_SHORT).show();
    		}
    		else 
    		{
    			Toast.makeText(this, R.string.set_default_homepage_failure, Toast.LENGTH_SHORT).show();
    		}
    		
			break;
			
    	case R.id.nplus_show:
    		NplusManager.getInstance(getApplicationContext()).showNplusPanel(this);
    		break;
			
		case R.id.top_bookmark:
			mBookmarkWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
			ActionStat.getInstance(this).setActionStat(20);
			break;
			
		case R.id.url_clear:
			// 当当前界面为刷新界面时, URLClear为刷新键，否则，为清除键
			if (mIsRefresh) {
				webRefresh();
			} else {
				// Clearing the text fires UrlTextWatcher, which hides the clear button and spinner
				// for empty text.
				mUrlEditText.setText("");
				mUrlEditText.requestFocus();
				mUrlEditText.setCursorVisible(true);
				mProgressBar.setVisibility(View.GONE);
			}

			break;
		case R.id.title_bar_with_button_btnBack:
			//隐藏或取消上面的View或Window
			setBookMarkButtonState();
			mAddBookmarkWindow.dismiss();
			mBookmarkWindow.dismiss();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the bookmark list is handled: a tap loads that bookmark and closes the pop-up.
		if (parent == mBookmarkListview) {
			BookMark bookmark = getAdapter().getItem(position);
			webLoadUrl(bookmark);
			mBookmarkWindow.dismiss();
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean skip = false;
		switch (v.getId())
		{
		case R.id.urlText:
			// 点击URL编辑栏时自行获取焦点
			focusUrlText();
			// 处理双击相关事件
			skip = mGestureDetector.onTouchEvent(event);
			break;
			
		case R.id.searchText:
			// Search field touches return false, so the field still handles the touch itself.
			focusSearchText();
			break;
		case R.id.webView:
			// A touch on the page hides both text cursors and moves focus to the web view without
			// consuming the touch.
			mUrlEditText.setCursorVisible(false);
			mSearchEditText.setCursorVisible(false);
			mWebView.requestFocus();
			
			break;
			
		default:
			break;
		}
		
		return skip;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//关闭软键盘
		InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// The keyboard closes and the bars go back to normal width even for blank input, which is
		// then ignored but still reported as handled.
		setUrlTextToNormalWidth();

		if (QvodTools.isBlank(v.getText().toString())){
			return true;
		}
		// 硬Enter键时只在ACTION_UP时响应，避免重复处理
		if( event != null && event.getAction() == KeyEvent.ACTION_UP ||
			event == null ){
			//根据id区分动作
			switch (v.getId()) {
			case R.id.urlText:
				String url = mUrlEditText.getText().toString();
				webLoadUrl(url, false);
				break;
			case R.id.searchText:
				String searchKey = mSearchEditText.getText().toString();
				webSearch(searchKey);
				ActionStat.getInstance(this).setActionStat(18);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * The remaining gesture callbacks return false or do nothing; among the gesture callbacks,
	 * only onDoubleTap acts.
	 */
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

	/**
	 *<p>Function: 在URL编辑栏双击时调用，自动选中一段字符串</p> 
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		int offset_start;
		int offset_end;
		int left_flag;
		int right_flag;
		
		String mText = mUrlEditText.getText().toString();
		
		offset_start = mUrlEditText.getSelectionStart();
		offset_end = mUrlEditText.getSelectionEnd();
		//防止脚标越界和反选事件
		if (offset_start != offset_end)
		{
			// An existing selection is left as it is, and the tap still counts as handled.
			return true;
		}
		
		// The new selection runs from the index getFrontSynIndex finds before the caret to the one
		// getBehindSynIndex finds after it, both taken from the full URL text.
		left_flag = getFrontSynIndex(mText, offset_start);
		right_flag = getBehindSynIndex(mText, offset_start);
		
		mUrlEditText.setSelection(left_flag, right_flag);
		
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		
		return false;
	}


	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back on either edit field first restores the normal layout; only when the search bar is
		// already visible at its normal width does back go on to the activity.
		if (v.getId() == R.id.urlText || v.getId() == R.id.searchText ){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				int width;
				width = (int) getResources().getDimension(
						R.dimen.search_layout_width);
				// For example, after focusSearchText the URL layout is gone and the search layout
				// fills the row, wider than search_layout_width, so the first back press only
				// narrows it.
				if (mSearchEditTextLayout.getVisibility() != View.VISIBLE
						|| mSearchEditTextLayout.getWidth() != width) {
					setUrlTextToNormalWidth();
					return true;
				}
				
				return false;
			}
		}

		// Menu key-up from these fields or from the menu bar content toggles the menu, as onKeyUp
		// does for the activity.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			showOrDismissMenu();
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.urlText || v.getId() == R.id.searchText){
			if (!hasFocus){
				setUrlTextToNormalWidth();
			}
		}
		
	}

	@Override
	public void onMenuClick() {
		showOrDismissMenu();
	}

	@Override
	public void onMenuItemClick(int id) {
		// Every choice closes the menu before its action runs.
		mMenuBar.dismiss();
		switch (id) {
		case 1:
			webGoBack();
			ActionStat.getInstance(this).setActionStat(22); //后退
			break;
		case 2:
			webGoForward();
			ActionStat.getInstance(this).setActionStat(23); //前进
			break;
		case 3:
			createDialog(DIALOG_EXIT);
			break;
		case 4:
			
			// 进入BookMark的新增模式
			setBookmarkEditViewState(false);
			
			// The fields are filled in advance with the current page's title and URL; the user may
			// change them before saving.
			String title = mWebView.getTitle();
			mBookmarkName.setText(title);
			mBookmarkSite.setText(mWebView.getUrl());
			mAddBookmarkWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
			ActionStat.getInstance(this).setActionStat(19);
			break;
		case 5:
			webRefresh();
			ActionStat.getInstance(this).setActionStat(24);
			break;
		case 6:
			webGoHomePage();
			ActionStat.getInstance(this).setActionStat(21);
			break;
		case 7:
		{
			Intent intent;
			
			// The item's title shows the login state: the login title opens the login screen, and
			// any other title opens the account info screen.
			if (mItemUser.getResTitleId() == R.string.btn_login) {
				// A login already in progress is cancelled before a new login screen starts.
				if (VipManager.isLogining()) {
					Log.d("QVOD_VIP", "goto login activity,but logining,cancel logining");
					VipManager.cancelLogin();
				}
				intent = new Intent(this, VipLoginActivity.class);
			} else {
				intent = new Intent(this, VipInfoActivity.class);
			}
			startActivity(intent);
			break;
		}
		case 8:
			goToSetting();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// While the list pop-up shows, the pressed bookmark is remembered and the context menu
		// opens through the web view, where onCreateContextMenu adds the bookmark actions;
		// otherwise false lets normal handling go on.
		if (mBookmarkWindow.isShowing()) {
			mSelectBookmark = (BookMark) mBookmarkListview.getAdapter().getItem(position);
			mWebView.showContextMenu();
			return true;
		}
		
		return false;
	}
	
	//登陆状态发生改变的广播接收器
	VipLoginBroadcastReceiver mVipLoginRecv = new VipLoginBroadcastReceiver() {
		@Override
		public void onLoginStateChanged(boolean sucessful) {
			// A failed login leaves the user item as it is; only a success or a logout changes it.
			if (sucessful) {
				setUserState(sucessful);
			}
		}
		
		@Override
		public void onLogout() {
			setUserState(false);
		}
	};
	
	private void setUserState(boolean isLogined) {
		Log.d("QVOD_VIP","PadWebActivityForPhone setUserState isLogined:"+isLogined);
		if (isLogined) {
			mItemUser.setTitleResId(R.string.menu_item_accout_info);
		} else {
			mItemUser.setTitleResId(R.string.btn_login);
		}

		// Needs initMenuBar to have run; onCreate registers the receiver after it, and onResume
		// comes after onCreate.
		mMenuBar.updateItems();
	}
	
	@Override
	public void showNplusBtn() {
		mShowNplus.setVisibility(View.VISIBLE);
	}
	@Override
	public void hideNplusBtn() {
		mShowNplus.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps url_clear and the spinner in step with the URL text and the load flags: empty text
	 * hides both, a load shows only the spinner, and otherwise url_clear shows as refresh or clear
	 * according to mIsRefresh.
	 */
	class UrlTextWatcher implements TextWatcher{
		
		@Override
		public void afterTextChanged(Editable s) {
			//处理 清空、refresh 按钮
			if (s.length()<=0){
				mProgressSyn.setVisibility(View.GONE);
				mUrlClear.setVisibility(View.GONE);
			} else if (mIsLoading) {
				// 网页装载时显示进度，隐藏清空按钮
				if (mProgressSyn.getVisibility()!=View.VISIBLE){
					mProgressSyn.setVisibility(View.VISIBLE);
				}
				if (mUrlClear.getVisibility()==View.VISIBLE){
					mUrlClear.setVisibility(View.GONE);
				}
			} else {				
				if (mIsRefresh){
					// 当为刷新界面时，设置删除按钮为刷新键
					mUrlClear.setImageResource(R.drawable.ic_refresh);
				} else {
					// 当为停止刷新界面时，设置删除键重新出现
					mUrlClear.setImageResource(R.drawable.btn_delete);
				}
				if (mUrlClear.getVisibility()!=View.VISIBLE){
					mUrlClear.setVisibility(View.VISIBLE);
				}
				if (mProgressSyn.getVisibility()==View.VISIBLE){
					mProgressSyn.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		
	}

 
}
