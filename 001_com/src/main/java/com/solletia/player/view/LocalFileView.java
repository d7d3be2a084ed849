/*
 * Hosts a main screen of five swipeable lists (audio, video, history, seed, cloud), each with its
 * own tab, adapter and pop-up menu. The swipe container, the title tabs and the bottom menu button
 * all report to this view, and it keeps mCurrentListView pointing at the visible list. Most
 * lookups, such as adapter, menu bar or data, are resolved through that index, while getTabType
 * converts the selected tab into the numeric type codes (1, 2, 3, 513, 514) that the listener and
 * setDataSource use. Edit mode is shared state: mIsEdit, the bottom edit bar and mDataDelete
 * change together as items are selected and then deleted or released.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.LocalFileManager;
import com.solletia.player.R;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.view.MenuContentBar.MenuItem;
import com.solletia.player.view.QTabBar.QTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面多窗口
 */
public class LocalFileView extends AbsListActivityView implements
        AdapterView.OnItemClickListener, BottomBar.MenuClickListener, ScrollLayout.OnMoveListener,
        QTabBar.OnTabClickedListener, MenuContentBar.OnMenuItemClickListener,
        BottomEditBar.OnEditItemClickListener,
        View.OnKeyListener, View.OnClickListener {
    /**
     * Screen and tab positions, in the order the tabs are added in initView; mCurrentListView,
     * ScrollLayout screens and QTabBar positions all index by these values.
     */
    public static final int LIST_VIEW_AUDIO = 0X00;
    public static final int LIST_VIEW_VIDEO = 0X01;
    public static final int LIST_VIEW_HISTORY = 0X02;
    public static final int LIST_VIEW_SEED = 0X03;
    public static final int LIST_VIEW_CLOUD = 0X04;

    /**
     * Ids of pop-up menu entries; onMenuItemClick switches on them and the listener receives some
     * of them unchanged.
     */
    public static final int MENU_ITEM_EDIT_ID = 0X01;
    public static final int MENU_ITEM_USER_ID = 0X02;
    public static final int MENU_ITEM_SET_ID = 0X03;
    public static final int MENU_ITEM_CLEAR_ID = 0X04;
    public static final int MENU_ITEM_OPEN_FILE_ID = 0X05;
    public static final int MENU_ITEM_EXIT_ID = 0X06;
    public static final int MENU_ITEM_REFRESH_CLOUD_ID = 0X07;
    public static final int MENU_ITEM_AUDIO_SORT_ID = 0X08;
    public static final int MENU_ITEM_VIDEO_SORT_ID = 0X09;
    public static final int MENU_ITEM_SEED_SORT_ID = 0X10;
    public static final int MENU_ITEM_CLOUD_SORT_ID = 0X11;
    public static final String TAG = "PhoneLocalFileView";

    /**
     * Cast to Activity for window metrics and context-menu registration, so this view must be
     * inflated with an Activity context.
     */
    private Context mContext;
    /**
     * Starts on the video list; initView selects this tab and screen, and onMoveTo updates it
     * after each swipe.
     */
    private int mCurrentListView = LIST_VIEW_VIDEO;
    private OnListViewListener mListener;

    private ListView mListViewVideo, mListViewAudio, mListViewSeed,
            mListViewCloud, mListViewHistory;

    private MenuContentBar mMenuBarVideo, mMenuBarAudio, mMenuBarHistory,
            mMenuBarSeed, mMenuBarCloud;

    private QTab mTabAudio, mTabHistory, mTabCloud, mTabVideo, mTabSeed;

    private FileAdapter mAdapterAudio, mAdapterVideo, mAdapterHistory,
            mAdapterSeed, mAdapterCloud;

    private TextView mTxtCloudPath;
    private BottomBar mBottomBar;
    private BottomEditBar mEditBar;
    private ScrollLayout mScrollLayout;
    private QTabBar mTitleBar;

    /**
     * Edit, user, set, exit and open-file items are single instances added to several menu bars,
     * so enabling or retitling one changes it in every bar. mItem holds the history clear item
     * only while the history tab is current, and null otherwise.
     */
    private MenuItem mItemEdit, mItemClear, mItemOpenFile, mItemSet, mItemUser,
            mItemExit, mItem, mItemRefreshCloud, mItemAudioSort,
            mItemVideoSort, mItemSeedSort, mItemCloudSort;

    /**
     * True while the edit bar is up; opening the menu is blocked and list clicks toggle selection
     * instead of acting normally.
     */
    private boolean mIsEdit = false;
    private int mMenuBarX, mMenuBarY;
    /**
     * Items currently marked for deletion in the visible list; kept in step with each item's
     * select flag by onItemClick and onEditItemClick.
     */
    private List<IMedia> mDataDelete = new ArrayList<IMedia>();

    private DBUtil mDBUtil;

    /**
     * Read once when the view is created; later changes to the setting are not picked up by this
     * instance.
     */
    private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab", false);

    /**
     * Menu x offsets and title widths for tablet layout, precomputed for both orientations in the
     * constructor.
     */
    private int mLandXOff, mPortXOff;
    private int mTitleLandWidth, mTitlePortWidth;

    private ImageButton mShowNplus;

    /**
     * Sort direction flags per list; true matches the ascending A-Z icon that each sort item
     * starts with.
     */
    private boolean mCloudDataSortASC = true;
    private boolean mAudioDataSortASC = true;
    private boolean mVideoDataSortASC = true;
    private boolean mSeedDataSortASC = true;

    public LocalFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Width takes the larger screen side and height the smaller, so the values are the same
        // whichever way the device is held. For 1280x800, landscape title width is 853 and
        // portrait is 533; the x offsets are 320 and 200.
        if (mIsTab) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(metric);
            int width = 0;
            int height = 0;
            if (metric.widthPixels > metric.heightPixels) {
                width = metric.widthPixels;
            } else {
                width = metric.heightPixels;
            }
            if (metric.widthPixels < metric.heightPixels) {
                height = metric.widthPixels;
            } else {
                height = metric.heightPixels;
            }
            mTitleLandWidth = width * 2 / 3;
            mTitlePortWidth = height * 2 / 3;
            mLandXOff = width / 4;
            mPortXOff = height / 4;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: views must be found before initView configures them and before
        // setListener attaches callbacks to them.
        findView();
        initView();
        setListener();
        if (mIsTab) {
            setTopBarWidth(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsTab) {
            setTopBarWidth(newConfig.orientation);
            // A pop-up window keeps its old coordinates after rotation, so an open menu is
            // dismissed and shown again at the position recomputed for the new orientation.
            if (getCurrentMenuBar() != null && getCurrentMenuBar().isShowing()) {
                getCurrentMenuBar().dismiss();
                updateMenuBarPosition(newConfig.orientation);
                getCurrentMenuBar().showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT,
                        mMenuBarX, mMenuBarY);
            }
        }
    }

    /**
     * Places the menu just above the bottom bar, anchored bottom-right, with x being the
     * orientation offset minus 63; for a 1280x800 tablet in landscape that is 320 - 63 = 257.
     */
    private void updateMenuBarPosition(int orientation) {
        mMenuBarY = mBottomBar.getHeight();
        mMenuBarX = (orientation == Configuration.ORIENTATION_LANDSCAPE ? mLandXOff
                : mPortXOff) - 63;
    }

    private void setTopBarWidth(int orientation) {
        int width = (orientation == Configuration.ORIENTATION_LANDSCAPE ? mTitleLandWidth
                : mTitlePortWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the title bar of the computed width is centred in its
        // parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mTitleBar.setLayoutParams(params);
    }

    private void findView() {
        mTxtCloudPath = (TextView) findViewById(R.id.local_file_view_cloud_file_txtPath);
        mBottomBar = (BottomBar) findViewById(R.id.view_bottom_bar);
        mEditBar = (BottomEditBar) findViewById(R.id.view_bottom_edit_bar);
        mTitleBar = (QTabBar) findViewById(R.id.title_bar);
        mScrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
        mShowNplus = (ImageButton) findViewById(R.id.nplus_show);

        // Tabs are created here but only get positions when initView adds them, in the audio,
        // video, history, seed, cloud order that matches the LIST_VIEW constants.
        mTabAudio = mTitleBar.newTab();
        mTabVideo = mTitleBar.newTab();
        mTabHistory = mTitleBar.newTab();
        mTabSeed = mTitleBar.newTab();
        mTabCloud = mTitleBar.newTab();

        mListViewVideo = (ListView) findViewById(R.id.listview_video);
        mListViewAudio = (ListView) findViewById(R.id.listview_audio);
        mListViewSeed = (ListView) findViewById(R.id.listview_seed);
        mListViewHistory = (ListView) findViewById(R.id.listview_history);
        mListViewCloud = (ListView) findViewById(R.id.listview_cloud);

        // Each list has its own menu bar, filled with items in initView.
        mMenuBarVideo = new MenuContentBar(mContext);
        mMenuBarAudio = new MenuContentBar(mContext);
        mMenuBarHistory = new MenuContentBar(mContext);
        mMenuBarSeed = new MenuContentBar(mContext);
        mMenuBarCloud = new MenuContentBar(mContext);

        mItemClear = new MenuItem(MENU_ITEM_CLEAR_ID,
                R.drawable.btn_clear_history_normal, R.string.btn_clear_history);
        mItemEdit = new MenuItem(MENU_ITEM_EDIT_ID, R.drawable.btn_edit_normal,
                R.string.btn_edit);
        mItemOpenFile = new MenuItem(MENU_ITEM_OPEN_FILE_ID,
                R.drawable.btn_open_file_normal, R.string.btn_open_file);
        mItemSet = new MenuItem(MENU_ITEM_SET_ID, R.drawable.btn_set_normal,
                R.string.tab_setting_text);
        mItemUser = new MenuItem(MENU_ITEM_USER_ID,
                R.drawable.btn_user_normal, R.string.btn_login);
        mItemExit = new MenuItem(MENU_ITEM_EXIT_ID, R.drawable.btn_exit,
                R.string.btn_exit);
        mItemRefreshCloud = new MenuItem(MENU_ITEM_REFRESH_CLOUD_ID,
                R.drawable.btn_refresh_cloud, R.string.btn_refresh);
        mItemAudioSort = new MenuItem(MENU_ITEM_AUDIO_SORT_ID,
                R.drawable.btn_sort_asc_normal, R.string.btn_sort_az);
        mItemCloudSort = new MenuItem(MENU_ITEM_CLOUD_SORT_ID,
                R.drawable.btn_sort_asc_normal, R.string.btn_sort_az);
        mItemSeedSort = new MenuItem(MENU_ITEM_SEED_SORT_ID,
                R.drawable.btn_sort_asc_normal, R.string.btn_sort_az);
        mItemVideoSort = new MenuItem(MENU_ITEM_VIDEO_SORT_ID,
                R.drawable.btn_sort_asc_normal, R.string.btn_sort_az);
    }

    private void initView() {
        // Show mode 1 and the two ARGB text colours are applied to every tab alike.
        mTabAudio.setShowMode(1)
                .setText(getResources().getString(R.string.text_list_head_audio))
                .setTextColor(0xffa3ccff, 0xffffffff);
        mTabVideo.setShowMode(1)
                .setText(getResources().getString(R.string.text_list_head_video))
                .setTextColor(0xffa3ccff, 0xffffffff);
        mTabHistory
                .setShowMode(1)
                .setText(getResources().getString(R.string.text_list_head_history))
                .setTextColor(0xffa3ccff, 0xffffffff);
        mTabSeed.setShowMode(1)
                .setText(getResources().getString(R.string.text_list_head_seed))
                .setTextColor(0xffa3ccff, 0xffffffff);
        mTabCloud
                .setShowMode(1)
                .setText(getResources().getString(R.string.text_list_head_cloud))
                .setTextColor(0xffa3ccff, 0xffffffff);
        mTitleBar.setIndicatorColor(0xffa8bddc);
        mTitleBar.addTab(mTabAudio);
        mTitleBar.addTab(mTabVideo);
        mTitleBar.addTab(mTabHistory);
        mTitleBar.addTab(mTabSeed);
        mTitleBar.addTab(mTabCloud);
        // The cloud tab and its screen begin hidden; code outside this view can reach them through
        // getCloudTab and getScrollLayout.
        mTitleBar.hideTab(mTabCloud);
        mTitleBar.setSelectedTab(mCurrentListView);
        mScrollLayout.hideScreen(LIST_VIEW_CLOUD);
        mScrollLayout.snapToScreen(mCurrentListView, false);
        // Item order here sets the order shown in each menu; the history menu has no edit or sort
        // entries, only clear.
        mMenuBarAudio.addItem(mItemAudioSort, mItemEdit, mItemUser, mItemSet, mItemExit);
        mMenuBarVideo.addItem(mItemVideoSort, mItemOpenFile, mItemEdit, mItemUser, mItemSet,
                mItemExit);
        mMenuBarCloud
                .addItem(mItemCloudSort, mItemEdit, mItemRefreshCloud, mItemUser, mItemSet,
                        mItemExit);
        mMenuBarSeed.addItem(mItemSeedSort, mItemOpenFile, mItemEdit, mItemUser, mItemSet,
                mItemExit);
        mMenuBarHistory.addItem(mItemClear, mItemUser, mItemSet, mItemExit);
    }

    /**
     * This view is the single callback target for every tab, swipe, list click, menu key and menu
     * item below.
     */
    private void setListener() {
        mTitleBar.setOnTabClickedListener(this);
        mScrollLayout.setOnMoveListener(this);
        mBottomBar.setOnMenuClickListener(this);
        mEditBar.setOnEditItemClickListener(this);
        mShowNplus.setOnClickListener(this);
        mListViewAudio.setOnItemClickListener(this);
        mListViewVideo.setOnItemClickListener(this);
        mListViewSeed.setOnItemClickListener(this);
        mListViewHistory.setOnItemClickListener(this);
        mListViewCloud.setOnItemClickListener(this);

        mMenuBarAudio.setContentOnKeyListener(this);
        mMenuBarAudio.setOnItemClickListener(this);

        mMenuBarVideo.setContentOnKeyListener(this);
        mMenuBarVideo.setOnItemClickListener(this);

        mMenuBarSeed.setContentOnKeyListener(this);
        mMenuBarSeed.setOnItemClickListener(this);

        mMenuBarCloud.setContentOnKeyListener(this);
        mMenuBarCloud.setOnItemClickListener(this);

        mMenuBarHistory.setContentOnKeyListener(this);
        mMenuBarHistory.setOnItemClickListener(this);

        ((Activity) mContext).registerForContextMenu(mListViewAudio);
        ((Activity) mContext).registerForContextMenu(mListViewVideo);
        ((Activity) mContext).registerForContextMenu(mListViewCloud);
        ((Activity) mContext).registerForContextMenu(mListViewHistory);
        ((Activity) mContext).registerForContextMenu(mListViewSeed);
    }

    /**
     * Adapters stay null until setDataSource has run for that list, so callers must handle a null
     * result; an unknown index falls back to video.
     */
    public FileAdapter getCurrentAdapter() {
        FileAdapter adapter = null;
        switch (mCurrentListView) {
            case LIST_VIEW_AUDIO:
                adapter = mAdapterAudio;
                break;
            case LIST_VIEW_VIDEO:
                adapter = mAdapterVideo;
                break;
            case LIST_VIEW_HISTORY:
                adapter = mAdapterHistory;
                break;
            case LIST_VIEW_SEED:
                adapter = mAdapterSeed;
                break;
            case LIST_VIEW_CLOUD:
                adapter = mAdapterCloud;
                break;
            default:
                adapter = mAdapterVideo;
        }
        return adapter;

    }

    /**
     * Returns the adapter's live list rather than a copy, so changes to it show up in the list.
     */
    private List<IMedia> getCurrentData() {
        FileAdapter adapter = getCurrentAdapter();
        return adapter != null ? adapter.getData() : null;
    }

    /**
     * Has a side effect: resets mItem, and sets it to the clear item only for history.
     * showOrDismissMenu depends on this call running just before it reads mItem.
     */
    private MenuContentBar getCurrentMenuBar() {
        MenuContentBar menuBar = null;
        mItem = null;
        switch (mCurrentListView) {
            case LIST_VIEW_VIDEO:
                menuBar = mMenuBarVideo;
                break;
            case LIST_VIEW_AUDIO:
                menuBar = mMenuBarAudio;
                break;
            case LIST_VIEW_HISTORY:
                mItem = mItemClear;
                menuBar = mMenuBarHistory;
                break;
            case LIST_VIEW_SEED:
                menuBar = mMenuBarSeed;
                break;
            case LIST_VIEW_CLOUD:
                menuBar = mMenuBarCloud;
                break;
            default:
                menuBar = mMenuBarVideo;
                break;
        }
        return menuBar;
    }

    /**
     * Sets the delete flag on every item of the visible list; it does not touch mDataDelete or
     * refresh the adapter, so callers do both.
     */
    private void editAll(boolean isSelect) {
        List<IMedia> data = getCurrentData();
        if (data != null) {
            for (IMedia media : data) {
                media.setSelectDel(isSelect);
            }
        }
    }

    public void showOrDismissMenu() {
        showOrDismissMenu(getCurrentMenuBar());
    }

    /**
     * Acts as a toggle: an open menu is closed even in edit mode, but a closed one is never opened
     * while editing. Before showing, edit and clear are disabled when the current list is null or
     * empty, so they cannot act on nothing.
     */
    private void showOrDismissMenu(MenuContentBar bar) {
        if (bar != null) {
            if (bar.isShowing()) {
                bar.dismiss();
            } else {
                if (!mIsEdit) {
                    if (getCurrentData() == null
                            || getCurrentData().size() <= 0) {
                        mItemEdit.setEnabled(false);
                        if (mItem != null) {
                            mItem.setEnabled(false);
                        }
                    } else {
                        if (mItem != null) {
                            mItem.setEnabled(true);
                        }
                        mItemEdit.setEnabled(true);
                    }
                    bar.updateItems();
                    updateMenuBarPosition(getResources().getConfiguration().orientation);
                    bar.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT,
                            mMenuBarX, mMenuBarY);
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            showOrDismissMenu();
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = true;
        // MENU outside edit mode toggles the menu on release. BACK while the edit bar is visible
        // leaves edit mode on the first event, the key down; the bar becomes invisible, so the
        // following key up no longer matches and goes to the last branch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP && !mIsEdit) {
            showOrDismissMenu();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mEditBar.getVisibility() == View.VISIBLE) {
            mIsEdit = false;
            mEditBar.setVisibility(View.INVISIBLE);
            editAll(false);
            mDataDelete.clear();
            getCurrentAdapter().notifyDataSetChanged();
        } else {
            // Remaining keys go to the listener with code 514 when one is set, and otherwise to
            // the normal view dispatch; a MENU key during edit mode also ends up here.
            if (mListener != null) {
                res = mListener.onKeyDwon(514, event);
            } else {
                res = super.dispatchKeyEvent(event);
            }
        }
        return res;
    }

    public void setOnListViewListener(OnListViewListener l) {
        mListener = l;
    }

    /**
     * 设置列表数据源
     */
    public <E extends IMedia> void setDataSource(List<E> data, int type) {
        // Type codes map to lists as 1 video, 2 audio, 3 seed, 513 history and 514 cloud; any
        // other value is ignored. Each call builds a new adapter, dropping the old one along with
        // its selection state.
        switch (type) {
            case 1:
                // Video and history rows use preview layouts plus a SyncImageLoader built from
                // mDBUtil as it is at this moment, null unless setDBUtil ran first. Audio, seed
                // and cloud use icon layouts, and tablets get the pad variants.
                mAdapterVideo = new FileAdapter((List<IMedia>) data,
                        1,
                        !mIsTab ? R.layout.preview_list_item :
                            R.layout.preview_list_item_pad,
                        new SyncImageLoader(mDBUtil));
                mListViewVideo.setAdapter(mAdapterVideo);
                break;
            case 2:
                mAdapterAudio = new FileAdapter((List<IMedia>) data,
                        2,
                        !mIsTab ? R.layout.icon_list_item :
                            R.layout.icon_list_item_pad);
                mListViewAudio.setAdapter(mAdapterAudio);
                break;
            case 513:
                mAdapterHistory = new FileAdapter((List<IMedia>) data,
                        513,
                        !mIsTab ? R.layout.preview_list_item :
                            R.layout.preview_list_item_pad,
                        new SyncImageLoader(mDBUtil));
                mListViewHistory.setAdapter(mAdapterHistory);
                break;
            case 3:
                mAdapterSeed = new FileAdapter((List<IMedia>) data,
                        3,
                        !mIsTab ? R.layout.icon_list_item :
                            R.layout.icon_list_item_pad);
                mListViewSeed.setAdapter(mAdapterSeed);
                break;
            case 514:
                mAdapterCloud = new FileAdapter((List<IMedia>) data,
                        514,
                        !mIsTab ? R.layout.icon_list_item
                                : R.layout.icon_list_item_pad);
                mListViewCloud.setAdapter(mAdapterCloud);
                break;
            default:
                break;
        }
    }

    public void notifyDataChange(int type) {
        // Uses the same type codes as setDataSource; lists without an adapter yet are skipped.
        switch (type) {
            case 2:
                if (mAdapterAudio != null) {
                    mAdapterAudio.notifyDataSetChanged();
                }
                break;
            case 1:
                if (mAdapterVideo != null) {
                    mAdapterVideo.notifyDataSetChanged();
                }
                break;
            case 513:
                if (mAdapterHistory != null) {
                    mAdapterHistory.notifyDataSetChanged();
                }
                break;
            case 3:
                if (mAdapterSeed != null) {
                    mAdapterSeed.notifyDataSetChanged();
                }
                break;
            case 514:
                if (mAdapterCloud != null) {
                    // The cloud adapter is refreshed by passing its own current list back into
                    // setData, not by calling notifyDataSetChanged.
                    mAdapterCloud.setData(getCloudAdapter().getData());
                }
                break;
            // 1025 refreshes whichever list is visible now.
            case 1025:
                if (getCurrentAdapter() != null) {
                    getCurrentAdapter().notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes all five lists, in the order audio, video, history, seed, cloud.
     */
    public void notifyDataChange() {
        notifyDataChange(2);
        notifyDataChange(1);
        notifyDataChange(513);
        notifyDataChange(3);
        notifyDataChange(514);
    }

    public void showScanBufferView(int mediaType) {

    }

    public void dismissScanBufferView(int mediaType) {

    }

    public void showInfoText(int mediaType) {

    }

    public void dismissInfoText(int mediaType) {

    }

    @Override
    public void onMenuItemClick(int itemId) {
        // The menu is closed before acting, so screens started below open over a view with no
        // pop-up.
        getCurrentMenuBar().dismiss();
        switch (itemId) {
            case MENU_ITEM_EDIT_ID:
                viewToEditStatus();
                ActionStat.getInstance(mContext).setActionStat(33);
                break;
            case MENU_ITEM_CLEAR_ID:
                if (mListener != null) {
                    mDataDelete.clear();
                    // Copies the entire history list into mDataDelete and asks the listener to
                    // delete it under type 513. The clear item is enabled only when history data
                    // exists, which means mAdapterHistory is set.
                    mDataDelete.addAll(mAdapterHistory.getData());
                    mListener.deleteMedias(513,
                            mDataDelete);
                }
                break;
            case MENU_ITEM_SET_ID:
                goToSetting();
                break;
            case MENU_ITEM_EXIT_ID:
            case MENU_ITEM_USER_ID:
            case MENU_ITEM_REFRESH_CLOUD_ID:
                if (mListener != null) {
                    mListener.onMenuItemClicked(itemId);
                }
                break;
            case MENU_ITEM_OPEN_FILE_ID:
                // Opens the file browser activity directly instead of going through the listener.
                Intent intent = new Intent(getContext(), LocalFileManager.class);
                getContext().startActivity(intent);
                break;
                
            case MENU_ITEM_AUDIO_SORT_ID:
                // Sorting is done by the listener; here the flag is flipped and the item's icon
                // and title are swapped so the menu shows the new direction. With no listener
                // nothing changes, but action 32 is still recorded.
                if (mListener != null) {
                    mListener.onMenuItemClicked(itemId);
                    mAudioDataSortASC = !mAudioDataSortASC;
                    if (mAudioDataSortASC) {
                        mItemAudioSort.setIconId(R.drawable.btn_sort_asc_normal);
                        mItemAudioSort.setTitleResId(R.string.btn_sort_az);
                    } else {
                        mItemAudioSort.setIconId(R.drawable.btn_sort_desc_normal);
                        mItemAudioSort.setTitleResId(R.string.btn_sort_za);
                    }
                    mMenuBarAudio.updateItems();
                }
                ActionStat.getInstance(mContext).setActionStat(32);
                break;
            case MENU_ITEM_VIDEO_SORT_ID:
                if (mListener != null) {
                    mListener.onMenuItemClicked(itemId);
                    mVideoDataSortASC = !mVideoDataSortASC;
                    if (mVideoDataSortASC) {
                        mItemVideoSort.setIconId(R.drawable.btn_sort_asc_normal);
                        mItemVideoSort.setTitleResId(R.string.btn_sort_az);
                    } else {
                        mItemVideoSort.setIconId(R.drawable.btn_sort_desc_normal);
                        mItemVideoSort.setTitleResId(R.string.btn_sort_za);
                    }
                    mMenuBarVideo.updateItems();
                }
                ActionStat.getInstance(mContext).setActionStat(32);
                break;
            case MENU_ITEM_SEED_SORT_ID:
                if (mListener != null) {
                    mListener.onMenuItemClicked(itemId);
                    mSeedDataSortASC = !mSeedDataSortASC;
                    if (mSeedDataSortASC) {
                        mItemSeedSort.setIconId(R.drawable.btn_sort_asc_normal);
                        mItemSeedSort.setTitleResId(R.string.btn_sort_az);
                    } else {
                        mItemSeedSort.setIconId(R.drawable.btn_sort_desc_normal);
                        mItemSeedSort.setTitleResId(R.string.btn_sort_za);
                    }
                    mMenuBarSeed.updateItems();
                }
                ActionStat.getInstance(mContext).setActionStat(32);
                break;
            case MENU_ITEM_CLOUD_SORT_ID:
                if (mListener != null) {
                    mListener.onMenuItemClicked(itemId);
                    mCloudDataSortASC = !mCloudDataSortASC;
                    if (mCloudDataSortASC) {
                        mItemCloudSort.setIconId(R.drawable.btn_sort_asc_normal);
                        mItemCloudSort.setTitleResId(R.string.btn_sort_az);
                    } else {
                        mItemCloudSort.setIconId(R.drawable.btn_sort_desc_normal);
                        mItemCloudSort.setTitleResId(R.string.btn_sort_za);
                    }
                    mMenuBarCloud.updateItems();
                }
                ActionStat.getInstance(mContext).setActionStat(32);
                break;
            default:
                break;
        }
    }

    /**
     * Delete starts disabled until an item is selected; the refresh lets rows redraw in their edit
     * form.
     */
    private void viewToEditStatus() {
        mIsEdit = true;
        mEditBar.setVisibility(View.VISIBLE);
        mEditBar.setDeleteEnable(false);
        getCurrentAdapter().notifyDataSetChanged();
    }

    /**
     * Hides the edit bar with GONE and clears all selections, but does not refresh the adapter;
     * callers either refresh it or rely on a later onMoveTo.
     */
    private void viewToNormalStatus() {
        mIsEdit = false;
        mEditBar.setVisibility(View.GONE);
        mDataDelete.clear();
        editAll(false);
    }

    @Override
    public void onEditItemClick(int itemId) {
        // Type comes from the title bar's selected tab, not from mCurrentListView.
        int type = getTabType();
        switch (itemId) {
            case BottomEditBar.TYPE_EDIT_SELECT_ALL:
                editAll(true);
                mDataDelete.clear();
                // After selecting all, mDataDelete mirrors the whole visible list; on an empty
                // list, delete stays disabled.
                mDataDelete.addAll(getCurrentData());
                getCurrentAdapter().notifyDataSetChanged();
                mEditBar.setDeleteEnable(mDataDelete.size() <= 0 ? false : true);
                break;
            case BottomEditBar.TYPE_EDIT_UNSELECT_ALL:
                editAll(false);
                mDataDelete.clear();
                getCurrentAdapter().notifyDataSetChanged();
                mEditBar.setDeleteEnable(false);
                break;
            case BottomEditBar.TYPE_EDIT_DELETE:
                if (mListener != null) {
                    // The listener receives mDataDelete itself, so it shares the list this view
                    // goes on changing.
                    mListener.deleteMedias(type, mDataDelete);
                }
                break;
            case BottomEditBar.TYPE_EDIT_BACK:
                viewToNormalStatus();
                getCurrentAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a tab position into the type codes used by setDataSource and the listener, for example
     * video position 1 becomes type 1 and history position 2 becomes 513; an unknown position
     * gives 0.
     */
    private int getTabType() {
        int type = 0;
        switch (getTitleBar().getSelectedPosition()) {
            case LIST_VIEW_HISTORY:
                type = 513;
                break;
            case LIST_VIEW_VIDEO:
                type = 1;
                break;
            case LIST_VIEW_SEED:
                type = 3;
                break;
            case LIST_VIEW_CLOUD:
                type = 514;
                break;
            case LIST_VIEW_AUDIO:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The listener is notified of every click, edit mode or not, with mIsEdit passed so it can
     * tell a selection toggle from a normal open.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        int type = getTabType();
        IMedia mediaInfo = getCurrentAdapter().getItem(position);
        // In edit mode only the clicked row is redrawn through its item view rather than the whole
        // adapter; the item is added when it becomes selected and removed when it is cleared, so
        // toggling never leaves duplicates.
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
            mEditBar.setDeleteEnable(mDataDelete.size() <= 0 ? false : true);
        }
        if (mListener != null) {
            mListener.onListItemClicked(type, position, mediaInfo, mIsEdit);
        }
    }

    public void onMenuClick() {
        showOrDismissMenu();
    }

    /**
     * Undoes the context-menu registration made in setListener; call it when the host activity
     * tears down this view.
     */
    public void release() {
        ((Activity) mContext).unregisterForContextMenu(mListViewAudio);
        ((Activity) mContext).unregisterForContextMenu(mListViewCloud);
        ((Activity) mContext).unregisterForContextMenu(mListViewVideo);
        ((Activity) mContext).unregisterForContextMenu(mListViewHistory);
        ((Activity) mContext).unregisterForContextMenu(mListViewSeed);
    }

    public void setDBUtil(DBUtil dbUtil) {
        mDBUtil = dbUtil;
    }

    /**
     * Called once a swipe settles; it syncs the tab indicator and the current index, then redraws
     * the new list so it drops any edit-mode look.
     */
    @Override
    public void onMoveTo(int whichScreen) {
        mTitleBar.setSelectedTab(whichScreen);
        mCurrentListView = whichScreen;
        if (getCurrentAdapter() != null) {
            getCurrentAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Any swipe leaves edit mode and clears selections before the screen changes.
     */
    @Override
    public void onBeginMove() {
        viewToNormalStatus();
    }

    @Override
    public void onClick(QTab tab) {
        // Edit mode is cleared first, then the container scrolls with animation to the tapped
        // tab's screen.
        viewToNormalStatus();
        mScrollLayout.snapToScreen(tab.getPositon(), true);
    }

    public boolean isEditing() {
        return mIsEdit;
    }

    public QTabBar getTitleBar() {
        return mTitleBar;
    }

    public BottomEditBar getBottomEditBar() {
        return mEditBar;
    }

    public QTab getCloudTab() {
        return mTabCloud;
    }

    public ListView getCloudListView() {
        return mListViewCloud;
    }

    public ScrollLayout getScrollLayout() {
        return mScrollLayout;
    }

    public FileAdapter getCloudAdapter() {
        return mAdapterCloud;
    }

    public TextView getCloudPathText() {
        return mTxtCloudPath;
    }

    /**
     * Only the user item can be retitled here, and other ids change nothing; all five bars are
     * refreshed because that item is shared among them.
     */
    public void updateMenuItem(int itemId, int titleResId, int iconResId) {
        switch (itemId) {
            case MENU_ITEM_USER_ID:
                mItemUser.setTitleResId(titleResId);
                break;
            default:
                break;
        }
        mMenuBarCloud.updateItems();
        mMenuBarAudio.updateItems();
        mMenuBarHistory.updateItems();
        mMenuBarSeed.updateItems();
        mMenuBarVideo.updateItems();
    }

    /**
     * Returns 0 for any id other than the user item.
     */
    public int getMenuItemTitleResId(int itemId) {
        switch (itemId) {
            case MENU_ITEM_USER_ID:
                return mItemUser.getResTitleId();
            default:
                break;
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
    public void showNplusBtn() {
        mShowNplus.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNplusBtn() {
        mShowNplus.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nplus_show:
                NplusManager.getInstance(mContext.getApplicationContext())
                        .showNplusPanel(mContext);
                break;
        }
    }

}
