package com.solletia.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.solletia.player.fragment.BaseEventFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.website.WebNavigator;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.TitleBarItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面中的一页: the page container hands each page its data, its modes (edit, private, menu,
 * selection) and the moments it is entered and left. A page draws its view in onCreatePageView
 * and reacts in the on* methods it overrides; the state kept here tells the container what the
 * page has been through.
 */
public class BasePageFragment extends BaseEventFragment {

	/** 页面容器 */
	protected PageHost pageHost;
	/** 所属模块组 */
	protected int groupIndex;
	/** 页面之间传递的数据 */
	private Intent data;
	/** 插件模式下的附加信息 */
	private ExtraHolder extraHolder;

	private boolean createCalled;
	private boolean beginIntoCalled;
	private boolean intoCalled;

	private boolean editMode;
	private boolean privateMode;
	private boolean privateUnlocked;
	private boolean menuMode;
	private boolean selectionMode;
	private VipUserInfo accountInfo;

	/** 模块内页面之间传递的Intent, one per module group (the pages of a group hand it on) */
	private static final Map<Integer, Intent> pageIntents = new HashMap<Integer, Intent>();
	private int pageFlag;
	private int pageType;
	private int pageIndex;
	private boolean scrollable = true;
	private boolean slidingEnabled = true;
	private boolean switcherClickable = true;
	private int switcherIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreatePageView(inflater, container, savedInstanceState);
	}

	/** 创建页面视图 */
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createPageView(inflater, container, savedInstanceState);
	}

	/** 创建页面视图 (older pages write this one) */
	public View createPageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	/** 创建页面视图 (the name some pages write) */
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	/** 创建页面视图 (the name some pages write) */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Once the view is made the page counts as created; when it is already the current page of
	 * its host it is entered now, as the host enters pages that were created before.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createCalled = true;
		if (pageHost != null && pageHost.isCurrentPage(this) && !intoCalled) {
			if (!beginIntoCalled) {
				onBeginIntoPage(getActivity());
			}
			onIntoPage(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		createCalled = false;
		beginIntoCalled = false;
		intoCalled = false;
	}

	public boolean isCreateCalled() {
		return createCalled;
	}

	public boolean isBeginIntoCalled() {
		return beginIntoCalled;
	}

	public boolean isIntoCalled() {
		return intoCalled;
	}

	/** 开始进入页面 (before the slide ends) */
	public void onBeginIntoPage(Context context) {
		beginIntoCalled = true;
		onBeginEnter(context);
	}

	/** 开始进入页面 */
	public void onBeginEnter(Context context) {
	}

	/** 进入页面 */
	public void onIntoPage(Context context) {
		beginIntoCalled = true;
		intoCalled = true;
		onPageShow(context);
	}

	/** 离开页面 (another page of the same module is shown) */
	public void onLeavePage(Context context) {
		boolean wasShown = intoCalled;
		beginIntoCalled = false;
		intoCalled = false;
		if (wasShown) {
			onPageHide(context);
		}
	}

	/** 离开所在模块 */
	public void onOutOfPage(Context context) {
		boolean wasShown = intoCalled;
		beginIntoCalled = false;
		intoCalled = false;
		if (wasShown) {
			onPageHide(context);
		}
	}

	/** 主界面恢复时 */
	public void onResumePage(Context context) {
	}

	public Intent getData() {
		return data;
	}

	public void setData(Intent data) {
		this.data = data;
	}

	/** 数据改变, after setData from the host */
	public void onDataChanged() {
	}

	public void setExtra(ExtraHolder extra) {
		this.extraHolder = extra;
	}

	public ExtraHolder getExtraHolder() {
		return extraHolder;
	}

	public void setExtraHolder(ExtraHolder extra) {
		setExtra(extra);
	}

	/** 嵌入模式: the page is shown inside another page, which handed it an ExtraHolder */
	public boolean isEmbeddedMode() {
		return extraHolder != null;
	}

	/** 页面类型, given by the adapter that creates the page */
	public BasePageFragment setPageType(int pageType) {
		this.pageType = pageType;
		return this;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageHost(PageHost host) {
		this.pageHost = host;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/** 标题栏配置, null when the page has no bar of its own */
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = createActionBarConfig();
		return config != null ? config : getToolbarConfig();
	}

	/** 标题栏配置 (the name some pages write) */
	public ActionBarConfig createActionBarConfig() {
		return null;
	}

	/** 标题栏配置 (the name some pages write) */
	public ActionBarConfig getToolbarConfig() {
		return getPageConfig();
	}

	/** 标题栏配置 (the name the web pages write) */
	public ActionBarConfig getPageConfig() {
		return null;
	}

	/** 页面参数, given by the item chosen on the page: the site it names (text) opens in the browser */
	public void setPageParams(TitleBarItem params) {
		openWebPage(params.text);
	}

	/** 页面能否左右滚动 (the page's own answer) */
	public boolean isScrollable() {
		return true;
	}

	public boolean isActionBarHidden() {
		return false;
	}

	public void onActionBarItemClicked(ListItemData item) {
		onTitleButtonClick(item);
	}

	/** 标题栏按钮点击 */
	public void onTitleButtonClick(ListItemData item) {
		onActionBarButtonClicked(item);
	}

	/** 标题栏按钮点击 (the name some pages write) */
	public void onActionBarButtonClicked(ListItemData item) {
		onActionClick(item);
	}

	/** 标题栏按钮点击 (the name some pages write) */
	public void onActionClick(ListItemData item) {
	}

	/** Greys out (or enables again) a button of the page's bar. */
	public void setActionBarButtonEnabled(ListItemData item, boolean enabled) {
		ActionBar bar = getPageActionBar();
		if (item != null && bar != null && bar.getConfig() != null && item == bar.getConfig().rightItem) {
			bar.getRightButton().setEnabled(enabled);
		}
	}

	/** 页面头部视图 */
	public View getHeader() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	/** 页面能否左右滑动 */
	public boolean getScrollableState() {
		return scrollable && isScrollable();
	}

	/** 能否滑出菜单 */
	public boolean getSlideableState() {
		return slidingEnabled;
	}

	public boolean isSearchPanelVisible() {
		return false;
	}

	/** 返回键: true when the page handled it */
	public boolean canGoBack() {
		return onBackKeyPressed();
	}

	/** 返回键 (the name some pages write) */
	protected boolean onBackKeyPressed() {
		return false;
	}

	/** Whether the page keeps the touches from the container (e.g. in its edit mode). */
	public boolean shouldIntercept() {
		return false;
	}

	public String getPageTag() {
		return null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeyEvent(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return showMenu();
		}
		return false;
	}

	/** 按键 (the name some pages write): true when the page took the key */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/** 打开网页 in the browser */
	public void openWebPage(String url) {
		new WebNavigator(getActivity(), null).navigate(url);
	}

	/** 菜单键: true when the page showed its menu */
	protected boolean showMenu() {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void onItemSelected(int position) {
	}

	public boolean onItemLongClick(int position) {
		return false;
	}

	// 编辑模式
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** Whether the action bar may go into edit mode for this page (子类可重写) */
	public boolean onPrepareIntoEditMode() {
		return false;
	}

	public void onIntoEditMode() {
		editMode = true;
	}

	public void onQuitEditMode() {
		editMode = false;
	}

	public void onPauseEditMode() {
	}

	// 选择模式
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	/** 当前帐号, handed in by the screen that shows this page (null when nobody is logged in) */
	public void setAccountInfo(VipUserInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/** 选中项 */
	@SuppressWarnings("rawtypes")
	public List getSelectedItems() {
		return null;
	}

	// 私密模式
	public void setPrivateMode(boolean privateMode) {
		this.privateMode = privateMode;
		if (!privateMode) {
			privateUnlocked = false;
		}
	}

	public boolean isPrivateMode() {
		return privateMode;
	}

	public void setPrivateUnlocked(boolean unlocked) {
		this.privateUnlocked = unlocked;
	}

	public void onEnterPrivateMode() {
		onIntoPrivateMode();
	}

	/** A page whose view was never made has nothing to leave */
	public void onExitPrivateMode() {
		if (createCalled) {
			onLeavePrivateMode();
		}
	}

	/** 进入私密模式 (the name some pages write) */
	public void onIntoPrivateMode() {
	}

	/** 离开私密模式 (the name some pages write) */
	public void onLeavePrivateMode() {
	}

	public void onUnlockPrivateBegin() {
	}

	// 菜单
	public void setMenuMode(boolean menuMode) {
		this.menuMode = menuMode;
	}

	public void onMenuShown() {
	}

	public void onMenuHidden() {
	}

	public void onSlideMenuMode() {
	}

	public void onSlideHomeMode() {
	}

	// ---- 页面状态与模块内导航 ----

	public BasePageFragment setPageFlag(int pageFlag) {
		this.pageFlag = pageFlag;
		return this;
	}

	/** 页面在模块中的位置, set by the host */
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/** 页面能否左右滚动、能否滑出菜单 */
	public void setPageOptions(boolean scrollable, boolean slideable) {
		this.scrollable = scrollable;
		this.slidingEnabled = slideable;
	}

	/** 页面能否左右滚动 (read by the container when the page is shown) */
	public void setPagerEnabled(boolean enabled) {
		this.scrollable = enabled;
	}

	public void setSlidingEnabled(boolean enabled) {
		this.slidingEnabled = enabled;
	}

	public void setSlideEnabled(boolean enabled) {
		setSlidingEnabled(enabled);
	}

	/** 能否滑出菜单, told to the container's slide view at once */
	public void setSlideEnabled(boolean enabled, boolean needAlpha) {
		setSlidingEnabled(enabled);
		if (pageHost != null) {
			pageHost.setSlideViewState(enabled, needAlpha);
		}
	}

	/** Whether the page can be used now (子类可重写) */
	public boolean isAvailable() {
		return true;
	}

	/** 能否拖动翻页 */
	public void setDragEnabled(boolean enabled) {
		setPagerEnabled(enabled);
	}

	/** The Intent handed between the pages of this page's module; null when none. */
	public Intent getPageIntent() {
		synchronized (pageIntents) {
			return pageIntents.get(groupIndex);
		}
	}

	/** Hands an Intent to the pages of this module (null clears it). */
	public void onNewIntent(Intent intent) {
		synchronized (pageIntents) {
			pageIntents.put(groupIndex, intent);
		}
	}

	public Intent getIntent() {
		return getPageIntent();
	}

	/** 返回结果: the page closing hands its result to the page below it */
	public void setResult(Intent intent) {
		onNewIntent(intent);
	}

	/** 显示模块中的下一页 */
	public void showNextPage(boolean animate) {
		if (pageHost != null) {
			pageHost.selectPage(pageIndex + 1);
		}
	}

	/** 关闭当前页 (back to the page below) */
	public void finishPage(boolean animate) {
		if (pageHost != null) {
			pageHost.closePage();
		}
	}

	public boolean isCurrentPage() {
		return pageHost != null && pageHost.isCurrentPage(this);
	}

	public boolean isMainMenuShowing() {
		return pageHost != null && pageHost.isMenuShowing();
	}

	public ActionBar getPageActionBar() {
		return pageHost != null ? pageHost.getPageActionBar() : null;
	}

	public ActionBar getTitleBar() {
		return getPageActionBar();
	}

	/** The bar that shows this page's title and buttons */
	public ActionBar getTitleBarView() {
		return getPageActionBar();
	}

	/** The container's action bar */
	public ActionBar getActionBar() {
		return pageHost != null ? pageHost.getActionBar() : null;
	}

	public Context getAppContext() {
		return pageHost != null ? pageHost.getAppContext() : PlayerApplication.getAppContext();
	}

	public String getResString(int resId) {
		return PlayerApplication.getAppString(resId);
	}

	/** Whether this page's module is the one shown */
	public boolean isCurrentGroup() {
		return pageHost != null && pageHost.isCurrentGroup(groupIndex);
	}

	/** Whether this page is the one in front (its module shown and the page current in it) */
	public boolean isFront() {
		return isCurrentGroup() && isCurrentPage();
	}

	/** Shows another page of this page's module */
	public void switchToChild(int index) {
		if (pageHost != null) {
			pageHost.scrollToPage(index);
		}
	}

	/** Lets the user switch pages (tabs) of the module, or locks them (e.g. while editing) */
	public void setTabSwitchEnabled(boolean enabled) {
		setPagerEnabled(enabled);
		if (pageHost != null) {
			pageHost.scrollLayoutMove(enabled, true);
		}
	}

	/** Shows or hides the container's action bar */
	public void setActionBarVisible(boolean visible) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Leaves the page (back to the page below); the animations are the host's own */
	public void exitPage(int enterAnim, int exitAnim) {
		finishPage(enterAnim != 0 || exitAnim != 0);
	}

	/** Shows or hides the container's bottom bar (the page indicator) */
	public void setBottomBarVisible(boolean visible) {
		setFooterVisible(visible);
	}

	public boolean isBusy() {
		return pageHost != null && pageHost.isBusy();
	}

	/** 页面是否处于限制刷新的状态 */
	public boolean isBlocking() {
		return isBusy();
	}

	public boolean isUserLoggedIn() {
		return VipManager.getInstance().isLoggedIn();
	}

	/** 页面加载提示, shown by the host */
	public void setLoadingVisible(boolean visible) {
		if (pageHost != null) {
			pageHost.setLoading(visible);
		}
	}

	/** 页面重置 */
	public void resetPage() {
		if (pageHost != null) {
			pageHost.refresh();
		}
	}

	// 标题栏切换按钮 (two tabs)
	public void setSwitcherClickable(boolean clickable) {
		this.switcherClickable = clickable;
	}

	/** Selects a switcher tab; with notify the page is told as if the user had chosen it. */
	public void selectTab(int index, boolean notify) {
		switcherIndex = index;
		if (notify) {
			onTabSelected(index);
		}
	}

	/** The switcher was pressed: the other tab is selected. */
	public void switchPage() {
		if (switcherClickable) {
			selectTab(switcherIndex == 0 ? 1 : 0, true);
		}
	}

	public void onTabSelected(int position) {
	}

	/**
	 * The radar page calls this while it builds its bar config, before any bar shows it; that
	 * config's own buttons (menu, footsteps) stay shown, as the page's title-button clicks expect.
	 */
	public void setTitleButtonsVisible(boolean left, boolean right) {
	}

	/** Shows or hides the container's head (its search panel) */
	public void setHeaderVisible(boolean visible) {
		if (pageHost != null) {
			pageHost.setSearchPanelVisible(visible, false);
		}
	}

	/** Shows or hides the container's bottom bar (the page indicator) */
	public void setFooterVisible(boolean visible) {
		if (pageHost != null) {
			pageHost.setIndicatorVisible(visible);
		}
	}

	/** 选择模式下选中的足迹 */
	public List<? extends SelectionItemBase> getSelectedFootprints() {
		return null;
	}

	public void setSelectable(boolean selectable) {
		setSelectionMode(selectable);
	}

	// 事件
	public void onPageShow(Context context) {
	}

	public void onPageHide(Context context) {
	}

	public void onLogin() {
	}

	public void onLogout() {
	}

	public void onMainMenuOpen() {
	}

	public void onMainMenuClose() {
	}

	/** 登录或VIP状态改变 */
	public void notifyPageStateChanged(boolean vipChanged) {
	}
}
