/*
 * Shows downloads as two swipeable lists, one for tasks in progress and one for finished ones,
 * under a two-tab title bar, and turns user actions into calls on an OnListViewListener. A caller
 * supplies each list with setDataSource, keyed by type 769 for downloading and 770 for downloaded.
 * It then calls notifyDataChange and the scan or info methods to refresh the rows and the empty or
 * querying text. The index mCurrentListView, set when the scroll layout reports a move, picks
 * which list, adapter and data the menu, edit bar and item clicks act on. Edit mode marks items
 * through IMedia.setSelectDel and gathers them in mDataDelete until deletion is requested or edit
 * mode ends.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.db.IMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * setListener registers this view as the listener on each child widget, so tab, swipe, menu,
 * edit-bar, key and click callbacks all arrive here.
 */
public class DownloadView extends AbsListActivityView implements
		AdapterView.OnItemClickListener, BottomBar.MenuClickListener, ScrollLayout.OnMoveListener,
		QTabBar.OnTabClickedListener, MenuContentBar.OnMenuItemClickListener,
		BottomEditBar.OnEditItemClickListener, View.OnKeyListener,
		AbsListItemView.OnContentViewClickListener, View.OnClickListener {

	public static final String TAG = "PhoneDownloadView";

	/**
	 * Screen indices for the scroll layout and title tabs. initView adds the downloading tab
	 * first, so tab positions 0 and 1 line up with these values.
	 */
	public static final int LIST_VIEW_DOWNLOADING = 0;
	public static final int LIST_VIEW_DOWNLOADED = 1;
	/**
	 * Index of the list now shown. Only onMoveTo changes it, and getCurrentAdapter and
	 * getCurrentData fall back to the downloaded list for any other value.
	 */
	private int mCurrentListView = LIST_VIEW_DOWNLOADING;

	private Context mContext;

	private QTabBar mTitleBar;
	private QTabBar.QTab mTabDownloading;
	private QTabBar.QTab mTabDownloaded;

	private ScrollLayout mScrollLayout;
	private ListView mListViewDownloaded;
	private ListView mListViewDownloading;
	private FileAdapter mAdapterDownloaded;
	private FileAdapter mAdapterDownloading;

	private BottomBar mBottomBar;
	private ProgressBar mProgressDownloaded;
	private ProgressBar mProgressDownloading;
	private TextView mInfoDownloaded;
	private TextView mInfoDownloading;

	private ImageButton mShowNplus;

	private List<IMedia> mDataDownloaded;
	private List<IMedia> mDataDownloading;
	/**
	 * Items ticked in edit mode, kept in step with each item's select-delete flag. It is handed to
	 * the listener on delete and cleared when edit mode ends or the selection is reset.
	 */
	private List<IMedia> mDataDelete = new ArrayList<IMedia>();

	private MenuContentBar mMenuBar;
	/**
	 * Offsets from the bottom-right corner where the popup menu is shown, recomputed by
	 * updateMenuBarPosition before the menu is shown.
	 */
	private int mMenuBarX;
	private int mMenuBarY;
	/**
	 * Ids carried by the popup menu items and passed back through onMenuItemClick. USER, OPEN_URL,
	 * EXIT and SORT are also forwarded to the listener.
	 */
	public static final int MENU_ITEM_EDIT_ID = 1;
	public static final int MENU_ITEM_USER_ID = 2;
	public static final int MENU_ITEM_SET_ID = 3;
	public static final int MENU_ITEM_SORT_ID = 4;
	public static final int MENU_ITEM_OPEN_URL_ID = 5;
	public static final int MENU_ITEM_EXIT_ID = 6;
	private MenuContentBar.MenuItem mItemEdit;
	private MenuContentBar.MenuItem mItemUser;
	private MenuContentBar.MenuItem mItemOpenUrl;
	private MenuContentBar.MenuItem mItemSet;
	private MenuContentBar.MenuItem mItemSort;
	private MenuContentBar.MenuItem mItemExit;

	private BottomEditBar mEditBar;

	private OnListViewListener mListener;

	/**
	 * True while the edit bar is in use. In this state item clicks toggle selection instead of
	 * playing, and the popup menu will not open.
	 */
	private boolean mIsEdit = false;

	/**
	 * Read once from shared settings when the view is built. Only when it is true does the view
	 * size the title bar, reposition an open menu on rotation and use the pad row layouts.
	 */
	private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab", false);
	/**
	 * Tracks which sort order the menu item offers. It starts true to match the ascending icon and
	 * title set in findView.
	 */
	private boolean mDataSortASC = true;
	/**
	 * Title widths and menu x offsets for each orientation, computed in the constructor only in
	 * tab mode and left at zero otherwise.
	 */
	private int mTitleLandWidth;
	private int mTitlePortWidth;
	private int mLandXOff;
	private int mPortXOff;

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (mIsTab) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Takes the longer side as the landscape width and the shorter side as the portrait
			// width, so the result does not depend on the orientation at construction. For a 1280
			// by 800 display, integer division gives a landscape title of 853, a portrait title of
			// 533, a landscape offset of 320 and a portrait offset of 200.
			int width = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			int height = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			mTitleLandWidth = width * 2 / 3 ;
			mTitlePortWidth = height * 2 / 3 ;
			mLandXOff = width / 4;
			mPortXOff = height / 4;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// findView must run first, since setListener and initView use the widgets and menu items
		// it fills in.
		findView();
		setListener();
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mIsTab) {
			// Applies the title width for the orientation in force when the view is attached.
			setTopBarWidth(getResources().getConfiguration().orientation);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mIsTab) {
			setTopBarWidth(newConfig.orientation);
			// An open popup would keep its old offset after rotation, so it is closed,
			// repositioned for the new orientation and shown again.
			if (mMenuBar.isShowing()) {
				mMenuBar.dismiss();
				updateMenuBarPosition(newConfig.orientation);
				mMenuBar.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, mMenuBarX, mMenuBarY);
			}
		}
	}

	private void updateMenuBarPosition(int orientation) {
		// The menu sits just above the bottom bar, so its y offset is that bar's height. The x
		// offset is the orientation's quarter width minus 64, for example 320 - 64 = 256 in
		// landscape on a 1280-pixel display.
		mMenuBarY = (int) mBottomBar.getHeight();
		mMenuBarX = orientation == Configuration.ORIENTATION_LANDSCAPE ? mLandXOff : mPortXOff;
		mMenuBarX -= 64;
	}

	private void setTopBarWidth(int orientation) {
		int width = orientation == Configuration.ORIENTATION_LANDSCAPE
				? mTitleLandWidth : mTitlePortWidth;
		// Replaces the title bar's layout params with a fixed width and full height, centered in
		// its RelativeLayout parent.
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mTitleBar.setLayoutParams(lp);
	}

	private void findView() {
		mBottomBar = (BottomBar) findViewById(R.id.view_bottom_bar);
		mEditBar = (BottomEditBar) findViewById(R.id.view_bottom_edit_bar);

		mTitleBar = (QTabBar) findViewById(R.id.title_bar);
		mScrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);

		mProgressDownloaded = (ProgressBar) findViewById(R.id.progress_downloaded);
		mProgressDownloading = (ProgressBar) findViewById(R.id.progress_downloading);
		mInfoDownloaded = (TextView) findViewById(R.id.info_downloaded);
		mInfoDownloading = (TextView) findViewById(R.id.info_downloading);

		mShowNplus = (ImageButton) findViewById(R.id.nplus_show);

		// The tabs are created here, but initView adds them to the title bar in list order.
		mTabDownloaded = mTitleBar.newTab();
		mTabDownloading = mTitleBar.newTab();

		mListViewDownloaded = (ListView) findViewById(R.id.task_downloaded);
		mListViewDownloading = (ListView) findViewById(R.id.task_downloading);

		// The popup menu and all its items are built up front. initView adds them to the menu.
		mMenuBar = new MenuContentBar(mContext);
		mItemEdit = new MenuContentBar.MenuItem(MENU_ITEM_EDIT_ID,
				R.drawable.btn_edit_normal, R.string.btn_edit);
		mItemOpenUrl = new MenuContentBar.MenuItem(MENU_ITEM_OPEN_URL_ID,
				R.drawable.btn_open_url_normal, R.string.btn_open_file);
		mItemSet = new MenuContentBar.MenuItem(MENU_ITEM_SET_ID,
				R.drawable.btn_set_normal, R.string.tab_setting_text);
		mItemSort = new MenuContentBar.MenuItem(MENU_ITEM_SORT_ID,
				R.drawable.btn_sort_asc_normal, R.string.btn_sort_az);
		mItemUser = new MenuContentBar.MenuItem(MENU_ITEM_USER_ID,
				R.drawable.btn_user_normal, R.string.btn_login);
		mItemExit = new MenuContentBar.MenuItem(MENU_ITEM_EXIT_ID,
				R.drawable.btn_exit, R.string.btn_exit);
	}

	private void initView() {
    	mTabDownloaded.setShowMode(1)
		.setText(getResources().getString(R.string.tab_download_complete))
		.setTextColor(0xFFA3CCFF, 0xFFFFFFFF);

    	mTabDownloading.setShowMode(1)
		.setText(getResources().getString(R.string.tab_downloading))
		.setTextColor(0xFFA3CCFF, 0xFFFFFFFF);

    	mTitleBar.setIndicatorColor(0xFFA8BDDC);
    	mTitleBar.addTab(mTabDownloading);
    	mTitleBar.addTab(mTabDownloaded);
    	// Selects the starting tab and jumps the scroll layout to the matching screen without
    	// animation, so both begin on the same list.
    	mTitleBar.setSelectedTab(mCurrentListView);
    	mScrollLayout.snapToScreen(mCurrentListView, false);

    	mMenuBar.addItem(mItemSort, mItemEdit, mItemOpenUrl, mItemUser, mItemSet, mItemExit);
    }

	private void setListener() {
		mTitleBar.setOnTabClickedListener(this);
		mScrollLayout.setOnMoveListener(this);
		mBottomBar.setOnMenuClickListener(this);
		mEditBar.setOnEditItemClickListener(this);
		mShowNplus.setOnClickListener(this);

		mListViewDownloaded.setOnItemClickListener(this);
		mListViewDownloading.setOnItemClickListener(this);
		// The menu's content gets this view as its key listener, so a MENU key press while the
		// popup has focus still reaches onKey and dismisses it.
		mMenuBar.setContentOnKeyListener(this);
		mMenuBar.setOnItemClickListener(this);

		((Activity) mContext).registerForContextMenu(mListViewDownloaded);
		((Activity) mContext).registerForContextMenu(mListViewDownloading);
	}

	/**
	 * Maps mCurrentListView to its adapter. It can return null before setDataSource has supplied
	 * that list.
	 */
	private FileAdapter getCurrentAdapter() {
		Log.i("TESTTT", "getCurrentAdapter: " + mCurrentListView);
		switch(mCurrentListView) {
		case LIST_VIEW_DOWNLOADING:
			return mAdapterDownloading;
		case LIST_VIEW_DOWNLOADED:
			return mAdapterDownloaded;
		}
		return mAdapterDownloaded;
	}

	private List<IMedia> getCurrentData() {
		switch(mCurrentListView) {
		case LIST_VIEW_DOWNLOADING:
			return mDataDownloading;
		case LIST_VIEW_DOWNLOADED:
			return mDataDownloaded;
		}
		return mDataDownloaded;
	}

	@Override
	public void showOrDismissMenu() {
		// The menu is created in findView, so this guards calls made before inflation.
		if (mMenuBar == null) {
			return;
		}

		if (mMenuBar.isShowing()) {
			Log.i(TAG, "dismiss menuBar");
			mMenuBar.dismiss();
		} else if (!mIsEdit) {
			// Edit is enabled only when the current list has at least one item, so edit mode never
			// starts on an empty or unset list.
			if (getCurrentData() != null && getCurrentData().size() > 0) {
				mItemEdit.setEnabled(true);
			} else {
				mItemEdit.setEnabled(false);
			}
			mMenuBar.updateItems();

			// The position is recomputed from the current orientation each time the menu opens.
			updateMenuBarPosition(getResources().getConfiguration().orientation);
			mMenuBar.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, mMenuBarX, mMenuBarY);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isConsumed = false;

		// Acts on key release only, so one press toggles the menu once. Other keys are not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			isConsumed = true;
			showOrDismissMenu();
		}

		return isConsumed;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// BACK while the edit bar shows leaves edit mode: the flags on the current list are
		// cleared, the selection list is emptied and the rows are redrawn. The event is consumed,
		// and because the bar is then hidden, later BACK events go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mEditBar.getVisibility() == View.VISIBLE) {
			mIsEdit = false;
			mEditBar.setVisibility(View.INVISIBLE);
			editAll(false);
			mDataDelete.clear();
			getCurrentAdapter().notifyDataSetChanged();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setOnListViewListener(OnListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setDBUtil(DBUtil dbUtil) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public <E extends IMedia> void setDataSource(List<E> data, int type) {
		switch (type) {
		case 769:
			mDataDownloading = (List<IMedia>) data;
			mAdapterDownloading = new FileAdapter(
					mDataDownloading, 769,
					mIsTab ? R.layout.download_task_list_item_pad : R.layout.download_task_list_item, this);
			mListViewDownloading.setAdapter(mAdapterDownloading);
			break;
		case 770:
			mDataDownloaded = (List<IMedia>) data;
			mAdapterDownloaded = new FileAdapter(
					mDataDownloaded, 770,
					mIsTab ? R.layout.icon_list_item_pad : R.layout.icon_list_item);
			mListViewDownloaded.setAdapter(mAdapterDownloaded);
			break;
		}
	}

	@Override
	public void notifyDataChange(int type) {
		// For 769 and 770, refreshes that list's adapter if one exists, then shows the no-task
		// text when its data is null or empty and hides it otherwise. For 1025 the current tab's
		// adapter is refreshed, but the empty check always uses the downloading list.
		switch (type) {
		case 769:
			if (mAdapterDownloading != null) {
				mAdapterDownloading.notifyDataSetChanged();
			}

			if (mDataDownloading == null || mDataDownloading.size() <= 0) {
				showInfoText(769);
			} else {
				dismissInfoText(769);
			}
			break;
		case 770:
			if (mAdapterDownloaded != null) {
				mAdapterDownloaded.notifyDataSetChanged();
			}

			if (mDataDownloaded == null || mDataDownloaded.size() <= 0) {
				showInfoText(770);
			} else {
				dismissInfoText(770);
			}
			break;

		case 1025:
			if (getCurrentAdapter() != null) {
				getCurrentAdapter().notifyDataSetChanged();
			}

			if (mDataDownloading == null || mDataDownloading.size() <= 0) {
				showInfoText(769);
			} else {
				dismissInfoText(769);
			}
			break;
		}
	}

	@Override
	public void notifyDataChange() {
		// Refreshes the downloaded list first, then the downloading list.
		notifyDataChange(770);
		notifyDataChange(769);
	}

	@Override
	public void showScanBufferView(int type) {
		// Shows the spinner and the querying text for the given list. Visibility is changed only
		// when it differs from the wanted state.
		switch (type) {
		case 769:
			if (mProgressDownloading.getVisibility() != View.VISIBLE) {
				mProgressDownloading.setVisibility(View.VISIBLE);
			}

			mInfoDownloading.setText(R.string.text_querying_net_task);

			if (mInfoDownloading.getVisibility() != View.VISIBLE) {
				mInfoDownloading.setVisibility(View.VISIBLE);
			}
			break;
		case 770:
			if (mProgressDownloaded.getVisibility() != View.VISIBLE) {
				mProgressDownloaded.setVisibility(View.VISIBLE);
			}

			mInfoDownloaded.setText(R.string.text_querying_net_task);

			if (mInfoDownloaded.getVisibility() != View.VISIBLE) {
				mInfoDownloaded.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void dismissScanBufferView(int type) {
		switch (type) {
		case 769:
			if (mProgressDownloading.getVisibility() == View.VISIBLE) {
				mProgressDownloading.setVisibility(View.GONE);
			}

			if (mInfoDownloading.getVisibility() == View.VISIBLE) {
				mInfoDownloading.setVisibility(View.GONE);
			}
			break;
		case 770:
			if (mProgressDownloaded.getVisibility() == View.VISIBLE) {
				mProgressDownloaded.setVisibility(View.GONE);
			}

			if (mInfoDownloaded.getVisibility() == View.VISIBLE) {
				mInfoDownloaded.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void showInfoText(int type) {
		// Replaces the spinner with the no-task text for the given list. For example,
		// notifyDataChange(769) on an empty list ends here.
		switch (type) {
		case 769:
			if (mProgressDownloading.getVisibility() == View.VISIBLE) {
				mProgressDownloading.setVisibility(View.GONE);
			}

			mInfoDownloading.setText(R.string.text_no_net_task_queried);

			if (mInfoDownloading.getVisibility() != View.VISIBLE) {
				mInfoDownloading.setVisibility(View.VISIBLE);
			}
			break;
		case 770:
			if (mProgressDownloaded.getVisibility() == View.VISIBLE) {
				mProgressDownloaded.setVisibility(View.GONE);
			}

			mInfoDownloaded.setText(R.string.text_no_net_task_queried);

			if (mInfoDownloaded.getVisibility() != View.VISIBLE) {
				mInfoDownloaded.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void dismissInfoText(int type) {
		// Hides only the text and leaves the spinner as it is.
		switch (type) {
		case 769:
			if (mInfoDownloading.getVisibility() == View.VISIBLE) {
				mInfoDownloading.setVisibility(View.GONE);
			}
			break;
		case 770:
			if (mInfoDownloaded.getVisibility() == View.VISIBLE) {
				mInfoDownloaded.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void release() {
		((Activity) mContext).unregisterForContextMenu(mListViewDownloaded);
		((Activity) mContext).unregisterForContextMenu(mListViewDownloading);
	}

	/**
	 * Sets the select-delete flag on every item of the current list. The caller must keep
	 * mDataDelete in step and redraw the adapter.
	 */
	private void editAll(boolean isSelect) {
		List<IMedia> data = getCurrentData();
		if (data != null) {
			for (IMedia info : data) {
				info.setSelectDel(isSelect);
			}
		}
	}

	private void viewToEditStatus() {
		mIsEdit = true;
		mEditBar.setVisibility(View.VISIBLE);
		// Delete starts disabled because nothing is selected yet.
		mEditBar.setDeleteEnable(false);
		getCurrentAdapter().notifyDataSetChanged();
	}
	/**
	 * Does not redraw the adapter. Callers that need the cleared checkmarks shown call
	 * notifyDataSetChanged themselves.
	 */
	private void viewToNormalStatus() {
		mIsEdit = false;
		mEditBar.setVisibility(View.GONE);
		mDataDelete.clear();
		editAll(false);
	}

	@Override
	public void onEditItemClick(int type) {
		switch (type) {
		case BottomEditBar.TYPE_EDIT_SELECT_ALL:
			editAll(true);
			// Clearing before addAll keeps each item in mDataDelete only once, even if some were
			// already ticked.
			mDataDelete.clear();
			mDataDelete.addAll(getCurrentData());
			getCurrentAdapter().notifyDataSetChanged();
			mEditBar.setDeleteEnable(mDataDelete.size() > 0);
			break;

		case BottomEditBar.TYPE_EDIT_UNSELECT_ALL:
			editAll(false);
			mDataDelete.clear();
			getCurrentAdapter().notifyDataSetChanged();
			mEditBar.setDeleteEnable(mDataDelete.size() > 0);
			break;

		case BottomEditBar.TYPE_EDIT_DELETE:
			if (mListener != null) {
				// The list type sent to the listener matches the setDataSource codes: 770 on the
				// downloaded tab, 769 otherwise. The selection list is not cleared here.
				int listType =
						mCurrentListView == LIST_VIEW_DOWNLOADED ? 770 : 769;
				mListener.deleteMedias(listType, mDataDelete);
			}
			break;

		case BottomEditBar.TYPE_EDIT_BACK:
			viewToNormalStatus();
			getCurrentAdapter().notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onMenuItemClick(int id) {
		// The popup is closed first, whatever the item id.
		mMenuBar.dismiss();

		switch (id) {
		case MENU_ITEM_EDIT_ID:
			viewToEditStatus();
			ActionStat.getInstance(mContext).setActionStat(33);
			break;
		case MENU_ITEM_USER_ID:
			if (mListener != null) {
				mListener.onMenuItemClicked(id);
			}
			break;

		case MENU_ITEM_SET_ID:
			goToSetting();
			break;

		case MENU_ITEM_OPEN_URL_ID:
		case MENU_ITEM_EXIT_ID:
			if (mListener != null) {
				mListener.onMenuItemClicked(id);
			}
			break;

		case MENU_ITEM_SORT_ID:
			if (mListener != null) {
				mListener.onMenuItemClicked(id);
				// The flag, icon and title flip only when a listener took the request, so they
				// stay in step with the sort order actually requested. The statistic is recorded
				// either way.
				mDataSortASC = !mDataSortASC;
				if (mDataSortASC) {
					mItemSort.setIconId(R.drawable.btn_sort_asc_normal);
					mItemSort.setTitleResId(R.string.btn_sort_az);
				} else {
					mItemSort.setIconId(R.drawable.btn_sort_desc_normal);
					mItemSort.setTitleResId(R.string.btn_sort_za);
				}
				mMenuBar.updateItems();
			}
			ActionStat.getInstance(mContext).setActionStat(32);
			break;
		}
	}

	@Override
	public void onClick(QTabBar.QTab tab) {
		// Leaves edit mode before switching, so a selection never carries over to the other list.
		// The current index is not set here; it changes when the scroll layout reports onMoveTo.
		viewToNormalStatus();
		mScrollLayout.snapToScreen(tab.getPositon(), true);
	}

	@Override
	public void onMoveTo(int index) {
		// Keeps the tab highlight, current index and adapter in step after a swipe or snap. From
		// here on the menu, edit bar and item clicks act on the new list.
		mTitleBar.setSelectedTab(index);
		mCurrentListView = index;
		if (getCurrentAdapter() != null) {
			getCurrentAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onBeginMove() {
		// A swipe that starts also ends edit mode.
		viewToNormalStatus();
	}

	@Override
	public void onMenuClick() {
		showOrDismissMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMedia mediaInfo = getCurrentAdapter().getItem(position);

		// In edit mode a tap toggles the item's flag, redraws just that row and adds the item to
		// mDataDelete or removes it. Delete stays enabled while at least one item is selected.
		// Outside edit mode the item is passed to the listener to play.
		if (mIsEdit) {
			boolean isSelect = mediaInfo.isSelectDel();
			mediaInfo.setSelectDel(!isSelect);
			AbsListItemView itemView = (AbsListItemView) view;
			itemView.update(mediaInfo);
			if (mediaInfo.isSelectDel()) {
				mDataDelete.add(mediaInfo);
			} else {
				mDataDelete.remove(mediaInfo);
			}
			mEditBar.setDeleteEnable(mDataDelete.size() > 0);
		} else {
			if (mListener != null) {
				mListener.playMedia(mediaInfo, false);
			}
		}
	}

	@Override
	public boolean isEditing() {
		return mIsEdit;
	}

	@Override
	public void onContentViewClick(IMedia media, View itemView, int contentViewId) {
		// Forwards clicks on parts of a row to the listener, along with the row view and the id of
		// the part clicked.
		if (mListener != null) {
			mListener.setMediaStatus(media, itemView, contentViewId);
		}
	}

	@Override
	public void updateMenuItem(int itemId, int titileResId, int iconResId) {
		// Only the user item's title can be changed; other ids are ignored.
		if (itemId == MENU_ITEM_USER_ID) {
			mItemUser.setTitleResId(titileResId);
			mMenuBar.updateItems();
		}
	}

	@Override
	public int getMenuItemTitleResId(int itemId) {
		// Returns 0 for any id other than the user item.
		if (itemId == MENU_ITEM_USER_ID) {
			return mItemUser.getResTitleId();
		}

		return 0;
	}

	@Override
	public int getMenuItemIconResId(int itemId) {
		return 0;
	}

	@Override
	public void setItemDeleteEnable(boolean enable) {
		mEditBar.setDeleteEnable(enable);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.nplus_show:
			// Gets the manager with the application context but passes this view's own context
			// when showing the panel.
			NplusManager.getInstance(mContext.getApplicationContext()).showNplusPanel(mContext);
			break;
		}
	}

	@Override
	public void showNplusBtn() {
		mShowNplus.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNplusBtn() {
		mShowNplus.setVisibility(View.GONE);
	}
}
