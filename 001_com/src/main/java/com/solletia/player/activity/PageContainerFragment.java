/*
 * Hosts a row of tab groups inside one horizontally paging ScrollLayout, and keeps the shared
 * action bar, page indicator, header layout and side slide menu in step with the page that is
 * showing. Each group is built from a TabPage, holds several BasePageFragment pages and is kept as
 * a PageManager record in pageGroups. showGroupPageByIndex and showGroupPage switch groups, and
 * showChildPage switches pages within a group when the scroll layout reports a move. Each page
 * fragment is added into a cached FrameLayout the first time it is shown, and the Intent data of
 * the page being left is passed to the page being entered.
 */
package com.solletia.player.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.module.ModuleInfo;
import com.solletia.player.activity.module.ModuleListener;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.activity.account.privatemode.PrivateModeListener;
import com.solletia.player.activity.account.privatemode.UnlockManager;
import com.solletia.player.activity.account.privatemode.UnlockResult;
import com.solletia.player.activity.menu.MainMenuFragment;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarCallback;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ActionBarEditListener;
import com.solletia.player.widget.CirclePageIndicator1;
import com.solletia.player.widget.HeadLinearLayout;
import com.solletia.player.widget.ItemActionListener;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.PageChangeListener;
import com.solletia.player.widget.PullStateListener;
import com.solletia.player.widget.ScrollLayout;
import com.solletia.player.widget.SlideView;
import com.solletia.player.widget.SlideViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//页面容器
public class PageContainerFragment extends Fragment implements ModuleListener, PrivateModeListener,PageHost, ActionBarEditListener,
		PageChangeListener, PullStateListener, 
		ItemActionListener, ActionBarCallback, SlideView.SlideListener {

	// 页面列表
	private List<PageManager> pageGroups = new ArrayList<PageManager>();
	// 当前Tab 索引
	private int currentGroupIndex = -1;
	private boolean privateMode;

	private ActionBar actionBar;
	/**
	 * Told the new group index at the end of each group switch; may stay null.
	 */
	private IndexListener pageListener;
	/**
	 * Invoked from onReset, and so from refresh; may stay null.
	 */
	private UpdateListener pageCallback;
	// 私密模式切换广播
	private BroadcastReceiver privateModeReceiver;

	// 分割线，阴影
	private View shadowView;

	/**
	 * Its count and width come from the scroll layout's current children, so it is refreshed only
	 * after a group's old views are removed.
	 */
	private CirclePageIndicator1 pageIndicator;
	private ScrollLayout scrollLayout;
	/**
	 * Holds the previous group's views between attachChildViews and the delayed showGroupContent,
	 * which removes them and clears this list.
	 */
	private List<View> childViews = new ArrayList<View>();

	private MainMenuFragment menuFragment;

	//焦点布局
	private HeadLinearLayout headLayout;
	private View searchContainer;

	// 标识是否已经添加过搜索帧布局
	private boolean searchAttached;
	
	// 侧滑容器
	private SlideView slideView;
	/**
	 * Built in setSlideView from the slide view passed there.
	 */
	private SlideViewHelper slideHelper;
	/**
	 * Runs the delayed group display and action bar updates switchDelay milliseconds after they
	 * are posted.
	 */
	private Handler handler = new Handler();
	// 延时执行的毫秒数
	int switchDelay = 50;

	/**
	 * Module id of a group to show once the slide menu has finished closing; -1 means nothing is
	 * waiting.
	 */
	private int pendingPosition = -1;

	// 对于Page的缓存布局
	private SparseArray<ArrayList<FrameLayout>> cachedLayouts = new SparseArray<ArrayList<FrameLayout>>();

	/**
	 * Returns the container for one page of a group, creating it on first request, so a page's
	 * fragment keeps the same container id each time its group is shown again. Layouts are keyed
	 * by the group's fromIndex, which addPages sets to the group's position in pageGroups.
	 */
	private FrameLayout getCachedPageLayout(PageManager pages, int pagePosition) {
		if (cachedLayouts.get(pages.fromIndex) == null) {
			cachedLayouts.put(pages.fromIndex, new ArrayList<FrameLayout>());
		}

		ArrayList<FrameLayout> layouts = cachedLayouts.get(pages.fromIndex);
		// A position at or past the end of the list means no container exists yet for that page.
		if (pagePosition >= layouts.size()) {
			Logger.info("PageFramework",
					"getCachedScroollLayoutChildViewGroup position:"
							+ pages.toIndex + " create new framelayout");
			// 新建一个FrameLayout，设置属性。同时记录它
			FrameLayout child = new FrameLayout(getActivity());
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Ids are handed out from 1000 upward across all groups, so every container gets a
			// distinct id. For example, a first group of three pages gets 1000, 1001 and 1002, and
			// the next group starts at 1003.
			int id = nextViewId++;
			Logger.info("PageFramework", "cached framelayout id : " + id);
			child.setId(id);
			// ArrayList.add at an index only accepts an index up to the list size. This holds when
			// positions are first requested in ascending order from 0, as attachChildViews does
			// for every page of a group.
			layouts.add(pagePosition, child);
		}

		// 返回布局
		return cachedLayouts.get(pages.fromIndex).get(pagePosition);
	}

	private int nextViewId = 1000;

	// 注册私密模式切换广播
	private void registerPrivateModeReceiver(Context context) {
		// Lets any sender switch every page in and out of private mode by broadcasting the action
		// below with a boolean extra.
		this.privateModeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the extra reads as false, so it takes the pages out of
				// private mode.
				boolean isPrivate = intent.getBooleanExtra("extraIsPrivateMode", false);
				Logger.info("PageFramework",
						"receive private mode changed broadcast isprivate:"
								+ isPrivate);
				setPrivateMode(isPrivate);
			}
		};
		IntentFilter intentFilter = new IntentFilter("action_private_mode_changed");
		// Registered on the activity from onCreateView; onDestroy unregisters it through
		// unregisterPrivateModeReceiver.
		context.registerReceiver(privateModeReceiver, intentFilter);
	}

	// 子页面尚未加载时，将其添加到对应的缓存布局中
	private void preparePageChild(BasePageFragment toChild, int toChildIndex) {
		Logger.info("PageFramework", "prepareChildPage index:" + toChildIndex);
		PageManager parent = getCurrentGroup();

		// 检查是否已经加载，如果未加载则进行添加到Layout , 并设置为加载过
		if (parent.flags.get(toChildIndex) == false) {
			Logger.info("PageFramework", "prepareChildPage init");
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			BasePageFragment newPage = parent.currentPage
					.getPage(toChildIndex);
			FrameLayout childContainer = getCachedPageLayout(parent,
					toChildIndex);
			// The container id comes from getCachedPageLayout, so the fragment lands in that
			// page's FrameLayout inside the scroll layout.
			transaction.add(childContainer.getId(), newPage);
			transaction.commit();
			// 设置为已经加载
			parent.flags.set(toChildIndex, true);
		}
	}

	/**
	 * Defers the second half of a group switch by switchDelay milliseconds (50 by default). The
	 * old group's views are therefore removed only after the new group's containers have been
	 * attached.
	 */
	private void postShowGroup(final PageManager group) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGroupContent(group);
			}
		}, switchDelay);
	}
	
	/**
	 * 记录ScrollLayout中当前的View，稍后移除
	 */
	private void saveChildViews(PageManager fromGroup, PageManager toGroup){
		childViews.clear();
			//当前摆放的View个数
			int count = scrollLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				childViews.add(scrollLayout.getChildAt(i));
			}
	}

	//更新ActionBar
	private void updateActionBar(PageManager group, boolean checkAnimation) {
		if(group!=null){
			ActionBarConfig config = group.pages.get(group.toIndex);
			if (config != null) {
				Logger.info("PageFramework", "加载ActionBar displaymode:"
						+ config.displayMode);
				actionBar.applyConfig(config, checkAnimation);
				if (config.displayMode == 2) {
					shadowView.setVisibility(View.GONE);
				} else {
					if(actionBar.getVisibility()==View.VISIBLE){
						shadowView.setVisibility(View.VISIBLE);
					} else{
						shadowView.setVisibility(View.GONE);
					}
					
				}
			}
		}
	}

	/**
	 * Switches to another group and opens the given page in it. The page being left is notified
	 * and its Intent data is moved to the entered page. New containers are attached now, and old
	 * ones are removed after switchDelay.
	 */
	private void showGroupPage(int groupIndex, int childIndex) {
		Logger.info("PageFramework", "showGroupPage index: " + groupIndex
				+ " childIndex:" + childIndex);
		if (groupIndex < 0 || groupIndex >= pageGroups.size()) {
			Logger.info("PageFramework",
					"PageContainerFragment showGroupPage but out of mPages's range , mPages count : "
							+ pageGroups.size());
			return;
		}

		// Asking for the group already showing only scrolls within it, to childIndex.
		if (groupIndex == currentGroupIndex) {
			Logger.info("PageFramework",
					"PageContainerFragment showGroupPage but equal to current page index , return");
			scrollToPage(childIndex);
			return;
		}

		// 查看是否和当前相等
		if (groupIndex == getCurrentGroup().fromIndex
				&& childIndex == getCurrentGroup().toIndex) {
			Logger.info("PageFramework",
					"same grougIndex and childIndex with current, return");
			return;
		}

		// 得到数据
		PageManager from = getCurrentGroup();
		// The left page's data is read and then cleared on that page, so only the entered page
		// holds it afterwards.
		Intent data = null;
		if (from != null) {
			from.getCurrentChild().onLeavePage(getActivity());
			from.currentPage.onOutOfPage(getActivity());
			data = from.getCurrentChild().getData();
			Logger.debug("PageFramework", "showGroupPage setData null to leave child:"
					+ from.getCurrentChild());
			(from.getCurrentChild()).setData((Intent) null);
		}

		// 初始化新的
		currentGroupIndex = groupIndex;
		// currentGroupIndex was just changed, so getCurrentGroup now returns the target group.
		PageManager nextGroup = getCurrentGroup();

		// 添加View
		attachChildViews(from, nextGroup);
		nextGroup.currentPage.onIntoPage(getActivity());
		BasePageFragment nextChild = getCurrentGroup().currentPage
				.getPage(childIndex);
		Logger.debug("PageFramework", "showGroupPage setData to nextchild:"
				+ nextChild + " data:" + data);
		nextChild.setData(data);
		Logger.info("PageFramework", "onBeginIntoPage : " + childIndex
				+ " child:" + nextChild);
		// onBeginIntoPage is sent only to a page whose creation has run and that has not yet been
		// told it is beginning to enter.
		if (nextChild.isCreateCalled()) {
			if (!nextChild.isBeginIntoCalled()) {
				nextChild.onBeginIntoPage(getActivity());
			}
		}
		// forceRefresh true makes showChildPage skip notifying the old page, since this method
		// already did that for the old group, and skip its own action bar update, which
		// showGroupContent does.
		showChildPage(childIndex, true);
		if (pageListener != null) {
			pageListener.onIndexChanged(groupIndex);
		}
		postShowGroup(nextGroup);
		
	}

	/**
	 * Unregistering happens only once, because the field is nulled afterwards; a later call does
	 * nothing.
	 */
	private void unregisterPrivateModeReceiver(Context context) {
		if (privateModeReceiver != null) {
			context.unregisterReceiver(privateModeReceiver);
			privateModeReceiver = null;
		}
	}

	//显示Page
	private void showGroupContent(PageManager nextGroup) {
		// Finishes a group switch after the delay. It applies the action bar, removes the old
		// views, shows the new containers and jumps without scrolling to the group's current page.
		updateActionBar(nextGroup, false);
		removeChildViews();
		// 索引小于0时置为0
		int nextChildIndex = nextGroup.toIndex < 0 ? 0 : nextGroup.toIndex;

		// 更新Indicator
		refreshIndicator();
		// The new containers were added invisible by attachChildViews; they become visible only
		// now that the old views are gone.
		for(int i=0; i<scrollLayout.getChildCount(); i++){
			View child = scrollLayout.getChildAt(i); 
			child.setVisibility(View.VISIBLE);
			child.setAnimation(null);
		}
		scrollLayout.setToPage(nextChildIndex);

		// The header is taken from the group's current page after the jump.
		headLayout.showHeader(nextGroup.getCurrentChild().getHeader());
		
		
	}

	/**
	 * Puts the target group's containers into the scroll layout, one per page in page order. The
	 * previous group's views are first saved for delayed removal.
	 */
	private void attachChildViews(PageManager from, PageManager nextGroup) {
		saveChildViews(from, nextGroup);
		
		
		//重新设置
		scrollLayout.resetPages();
		int childCount = nextGroup.currentPage.getPageCount();
		if(childCount>0){
			for (int i = 0; i < childCount; i++) {
				FrameLayout child = getCachedPageLayout(nextGroup, i);
				// Kept invisible until showGroupContent runs, so they do not show while the old
				// group's views are still present.
				child.setVisibility(View.INVISIBLE);
				scrollLayout.addView(child);
			}
		}
		
		
	}

	/**
	 * Like showGroupPage, but the group opens on its remembered page (toIndex, or 0 below zero)
	 * rather than a chosen one. Asking for the current group does nothing here instead of
	 * scrolling.
	 */
	private void showGroupPageByIndex(int groupIndex) {
		Logger.info("PageFramework", "showGroupPage index: " + groupIndex);
		if (groupIndex < 0 || groupIndex >= pageGroups.size()) {
			Logger.info("PageFramework",
					"PageContainerFragment showGroupPage but out of mPages's range , mPages count : "
							+ pageGroups.size());
			return;
		}

		if (groupIndex == currentGroupIndex) {
			Logger.info("PageFramework",
					"PageContainerFragment showGroupPage but equal to current page index , return");
			return;
		}

		// 得到数据
		PageManager from = getCurrentGroup();
		// The same data handoff as in showGroupPage: taken from the page being left, cleared
		// there, and given to the page being entered.
		Intent data = null;
		if (from != null) {
			from.getCurrentChild().onLeavePage(getActivity());
			from.currentPage.onOutOfPage(getActivity());
			data = (from.getCurrentChild()).getData();
			Logger.debug("PageFramework", "showGroupPage setData null to leave :"
					+ from.getCurrentChild());
			(from.getCurrentChild()).setData((Intent) null);
		}

		// 初始化新的
		currentGroupIndex = groupIndex;
		PageManager nextGroup = getCurrentGroup();
		// 索引小于0时置为0
		int nextChildIndex = nextGroup.toIndex < 0 ? 0 : nextGroup.toIndex;

		// 添加View
		attachChildViews(from, nextGroup);

		nextGroup.currentPage.onIntoPage(getActivity());

		// 找到当前子页面，准备添加等工作
		BasePageFragment nextChild = nextGroup.currentPage.getPage(nextChildIndex);
		Logger.debug("PageFramework", "showGroupPage setData to nextchild:"
				+ nextChild + " data:" + data);
		nextChild.setData(data);
		// 再进行对当前页面的处理
		showChildPage(nextChildIndex, true);

		if (pageListener != null) {
			pageListener.onIndexChanged(groupIndex);
		}

		postShowGroup(nextGroup);
	}

	// 刷新Indicator 个数布局等
	private void refreshIndicator() {
		pageIndicator.setCount(scrollLayout.getChildCount());
		pageIndicator.setViewWidth(scrollLayout.getWidth());
		pageIndicator.requestLayout();
		pageIndicator.postInvalidate();

		PageManager cur = getCurrentGroup();
		if (cur != null) {
			pageIndicator.setCurrentIndex(getCurrentGroup().toIndex);
			// Whether the dots show is decided by the group's TabPage, not by the page.
			setIndicatorVisible(getCurrentGroup().currentPage.isIndicatorVisible());
		} else {
			setIndicatorVisible(false);
		}
	}

	// 移除LayoutView
	private void removeChildViews() {
		// Removes only the views saved by saveChildViews, so the new group's containers added
		// after the snapshot stay.
		for (View v : childViews) {
			scrollLayout.removeView(v);
		}
		childViews.clear();
	}

	@Override
	public void onItemSelected(int position) {
		// List item events from the action bar go to the current group's current page, chosen by
		// toIndex.
		PageManager group = getCurrentGroup();
		group.currentPage.getPage(group.toIndex).onItemSelected(position);
	}

	/**
	 * 按模块ID显示对应模块的第pageIndex个Page
	 */
	@Override
	public void showGroupPageByModuleId(int moduleId, int pageIndex) {
		// Modules are matched through each TabPage's getModuleId; an unknown id only logs a
		// warning.
		PageManager group = findGroupByModuleId(moduleId);
		if (group == null) {
			Logger.warn("PageFramework", "showGroupPageByModuleId:" + moduleId
					+ " childIndex:" + pageIndex + " page null");
			return;
		}

		// The group's fromIndex is its position in pageGroups, which showGroupPage expects.
		showGroupPage(group.fromIndex, pageIndex);
	}

	/**
	 * 设置Page数据 <li>第module模块，第page个Page，data数据
	 */
	public void setPageData(int module, int page, Intent data) {
		// Sets the page's data and then tells it the data changed, whether or not that page is
		// showing.
		PageManager group = findGroupByModuleId(module);
		if (group == null) {
			Logger.warn("PageFramework", "setData, page null, module id:"
					+ module);
			return;
		}
		BasePageFragment pageFragment = group.currentPage.getPage(page);
		pageFragment.setData(data);
		pageFragment.onDataChanged();
	}

	/**
	 * 切换至子页面
	 * 
	 * @param toChildIndex
	 *            子页面索引
	 * @param forceRefresh
	 *            强制刷新
	 */
	public void showChildPage(int toChildIndex, boolean forceRefresh) {
		Logger.info("PageFramework", "showChildPage index: " + toChildIndex
				+ " groupChanged:" + forceRefresh);
		
		//当前显示的子Page所有的数据
		PageManager parent = getCurrentGroup();
		// An index outside the group's page range is ignored, with only a log entry.
		if (toChildIndex < 0
				|| toChildIndex >= parent.currentPage.getPageCount()) {
			Logger.info("PageFramework",
					"PageContainerFragment showChildPage but out of child's range");
			return;
		}

		// 检查是不是子页面相同
		if (toChildIndex == parent.toIndex && !forceRefresh) {
			Logger.info("PageFramework",
					"PageContainerFragment showChildPage but equal to current page index , return");
			// Re-selecting the page already shown only reapplies its action bar, with animation
			// checking on.
			updateActionBar(parent, true);
			return;
		}

		BasePageFragment fromChild = null;
		// 保存当前界面的状态，同时通知其离开
		if (parent.toIndex >= 0 && !forceRefresh) {
			// On a normal page change the old page is told it is leaving and its data is cleared;
			// onPageSelected has already copied that data to the new page.
			fromChild = getCurrentGroup().currentPage.getPage(parent.toIndex);
			// 通知当前界面 活动离开
			fromChild.onLeavePage(getActivity());

			Logger.debug("PageFramework", "showChildPage setData null to leave child:"
					+ fromChild);
			// 标识上一个页面离开
			fromChild.setData((Intent) null);
		}
		//设置当前Child索引
		parent.toIndex = toChildIndex;
		parent.currentPage.setPendingIndex(toChildIndex);

		// 查看是否添加了页面
		preparePageChild(fromChild, toChildIndex);

		BasePageFragment nextChild = getCurrentGroup().currentPage
				.getPage(toChildIndex);

		// onIntoPage is sent only to a page whose creation has run and that has not yet been
		// entered.
		if (nextChild.isCreateCalled() && !nextChild.isIntoCalled()) {
			nextChild.onIntoPage(getActivity());
		} else {
			Logger.info(
					"BasePageFragment",
					"showChild:" + toChildIndex + " no need call onInto, cause onCreateCalled? "+nextChild.isCreateCalled()+" isIntoCalled? "+nextChild.isIntoCalled());
		}
		
		Logger.debug("PageFramework",
				"restore scroll state slideable:" + nextChild.getSlideableState()
						+ " scrollable:" + nextChild.getScrollableState());

		//同步滑动状态到其他组件
		scrollLayout.setScrollable(nextChild.getScrollableState());
		// Each page keeps its own scrollable and slideable state, and these are copied to the
		// shared layout and slide view whenever it becomes current.
		slideView.setSlideable(nextChild.getSlideableState());

		ActivityLauncher.hideSoftInput(getActivity(), scrollLayout);
		// searchAttached lets only the first non-null fragment be added to the search container,
		// whichever group supplies it.
		addSearchFragment(getCurrentGroup().currentPage.getFragment());

		// A visible panel is passed needAlpha false; a hidden panel is passed true.
		boolean needAnimation = nextChild.isSearchPanelVisible();
		setSearchPanelVisible(nextChild.isSearchPanelVisible(), !needAnimation);
		headLayout.showHeader(nextChild.getHeader());

		if (!forceRefresh) {
			updateActionBar(parent, false);
		}

	}

	@Override
	public void onPrivateModeLeave(Activity activity) {
		// Leaving private mode asks UnlockManager to show its unlock screen.
		UnlockManager.getInstance().showUnlock(getActivity());
	}

	@Override
	public void onUnlockFinished(Context context, int result) {
		Logger.info("PageFramework", "onUnlockPrivateFinished result:" + result);
		// Only UnlockResult.SUCCESS marks the pages unlocked; any other result marks them locked.
		boolean isPrivate = result == UnlockResult.SUCCESS;

		setChildPrivate(isPrivate);
	}

	public void setIntentForAllPages(Intent intent) {
		if (pageGroups != null) {
			for (PageManager group : pageGroups) {
				// Every group's TabPage receives the intent, not only the current group.
				group.currentPage.onNewIntent(intent);
			}
		}
	}

	public void addSearchFragment(Fragment fragment) {
		// Adds at most one fragment over the life of this instance; later calls do nothing once
		// one has been added.
		if (fragment != null && !searchAttached) {
			Logger.info("PageFramework", "add search fragment");
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction
					.add(R.id.page_container_search_fragment_container, fragment);
			transaction.commit();
			searchAttached = true;
		}

	}

	@Override
	public void onMenuItemChanged(ModuleInfo info) {
	}

	public void setPageSwitchListener(IndexListener listener) {
		this.pageListener = listener;
	}

	public void setPageCallback(UpdateListener pageCallback) {
		this.pageCallback = pageCallback;
	}

	public void setMenuFragment(MainMenuFragment children) {
		this.menuFragment = children;
	}

	public void setSlideView(SlideView slideView) {
		// This fragment becomes the slide listener, so slide moves reach onSlideViewBeginMove
		// through onSlideViewEndMove.
		this.slideView = slideView;
		this.slideView.setSlideListener(this);
		slideHelper = new SlideViewHelper(this.slideView);
	}

	@Override
	public void showToast(String msg) {
		  // getHostContext falls back to the application when the fragment has no activity.
		  Toast.makeText(getHostContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns each TabPage into a PageManager whose fromIndex is its position in the given list. Its
	 * lists are filled in page order: one action bar config and one not-yet-added flag per page.
	 * Null or empty input adds nothing.
	 */
	public void addPages(List<TabPage> pages) {
		Logger.info("PageFramework", "PageContainerFragment addPages");
		if (pages == null || pages.size() == 0) {
			Logger.info("PageFramework",
					"PageContainerFragment addPages pages is null or empty");
			return;
		}
		Logger.info("PageFramework",
				"PageContainerFragment addPages size: " + pages.size());
		PageManager group;

		// 初始化一个组
		for (int i = 0; i < pages.size(); i++) {
			group = new PageManager();
			TabPage tab = pages.get(i);
			// Each TabPage is bound to the shared scroll layout and slide view before its pages
			// are read.
			tab.bind(this, scrollLayout, slideView);
			
			
			group.fromIndex = i;
			group.currentPage = tab;
			int count = group.currentPage.getPageCount();

			// 进行初始化操作，加入Activity给Fragment引用
			for (int j = 0; j < count; j++) {
				BasePageFragment pageFragment = group.currentPage.getPage(j);
				pageFragment.setPageHost(this);
				// Every page learns its host and its group index here, before any group is shown.
				pageFragment.setGroupIndex(group.fromIndex);
				
				//全部变成数据保存起来
				group.pages.add(pageFragment.getActionBarConfig());

				// flags grows alongside pages, so both lists share page indices with the TabPage.
				group.flags.add(false);
			}
			// 加到模块组里面去
			pageGroups.add(group);
		}
	}

	@Override
	public void setIndicatorVisible(boolean visible) {
		pageIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void scrollLayoutMove(boolean moveable, boolean raiseEvent) {
		// With raiseEvent false the call does nothing.
		if (raiseEvent) {
			if (scrollLayout != null) {
				scrollLayout.setScrollable(moveable);
			}
		}

	}

	@Override
	public boolean isMenuOpen() {
		return isSlideMenuShowing();
	}

	/**
	 * Any exception, including the one raised when no group is current, is swallowed and reported
	 * as not handled (false).
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		try {
			ret = getCurrentGroup().getCurrentChild().onKeyDown(keyCode, event);
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public ActionBar getActionBar() {
		return actionBar;
	}

	@Override
	public void moveToPreviousChild(boolean needAlpha) {
		PageManager group = getCurrentGroup();
		int index = group.toIndex;
		int count = getCurrentGroup().currentPage.getPageCount();
		// 如果不是最顶端 和底部
		if (index != 0 && count != 0) {
			index = index - 1;
			scrollLayout.moveToPage(index, false, true);
		}
	}

	@Override
	public void setSlideViewState(boolean canSlide, boolean needAlpha) {
		// The slide state changes only when needAlpha is true.
		if (needAlpha) {
			if (slideView != null) {
				slideView.setSlideable(canSlide);
			}
		}
	}

	@Override
	public boolean isCurrentGroup(int index) {
		// Compares with the current group's position in pageGroups.
		return getCurrentGroup().fromIndex == index;
	}

	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		try {
			ret = getCurrentGroup().getCurrentChild().onKeyUp(keyCode, event);
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean isCurrentPage(BasePageFragment from) {
		// Compares by identity with the current group's current page.
		BasePageFragment cur = getCurrentGroup().getCurrentChild();
		return cur == from;
	}

	@Override
	public boolean onItemLongClick(int position) {
		PageManager group = getCurrentGroup();
		return group.currentPage.getPage(group.toIndex).onItemLongClick(position);
	}

	@Override
	public String getHostString(int resId) {
		// Falls back to the application's resources when the fragment is detached.
		return getActivity() != null ? getActivity().getString(resId)
				: PlayerApplication.getInstance().getString(resId);
	}

	@Override
	public void moveToNextChild(boolean needAlpha) {
		PageManager group = getCurrentGroup();
		int index = group.toIndex;
		int count = getCurrentGroup().currentPage.getPageCount();
		// 如果不是最顶端 和底部
		if (index != count - 1 && count != 0) {
			index = index + 1;
			scrollLayout.moveToPage(index, false, true);
		}
	}

	@Override
	public void setSearchPanelVisible(boolean visible, boolean needAlpha) {
		Logger.info("PageFramework", "setSearchPanelVisible:" + visible);
		headLayout.setSearchPanelVisible(visible, needAlpha);
	}

	@Override
	public boolean canSlideMenu() {
		// A menu can slide only when the slide view exists and reports a positive slide width.
		return slideView != null ? slideView.getSlideWidth() > 0 : false;
	}

	@Override
	public void scrollToPage(int pageIndex) {
		if (scrollLayout == null) {
			Logger.info("PageFramework", "mPageContainer is null return");
			return;
		}
		// Jumps the layout first, then updates page state through showChildPage with forceRefresh
		// false.
		scrollLayout.setToPage(pageIndex);
		showChildPage(pageIndex, false);
	}

	public PageManager findGroupByModuleId(int module) {
		Iterator<PageManager> it = pageGroups.iterator();
		PageManager group = null;
		while (it.hasNext()) {
			group = it.next();
			// Groups without a TabPage are skipped; the first match in list order wins.
			if (group.currentPage != null && group.currentPage.getModuleId() == module) {
				return group;
			}
		}
		return null;
	}

	public void setPrivateMode(boolean isPrivate) {
		Logger.info("PageFramework", "setPrivateMode isPrivate:" + isPrivate);

		// Sets the flag and sends the enter or exit callback to every page of every group, not
		// only the shown ones.
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.setPrivateMode(isPrivate);
				if (isPrivate) {
					child.onEnterPrivateMode();
				} else {
					child.onExitPrivateMode();
				}
			}
		}
	}

	@Override
	public boolean isSlideMenuShowing() {
		if (slideView != null) {
			// Slide mode 1 is treated as the menu being open, as onSlideViewEndMove also logs.
			return slideView.getSlideMode() == 1;
		}
		return false;
	}

	@Override
	public void openMenu() {
		if (slideView != null && scrollLayout != null) {
			// Opens the menu only from mode 0 and while the page layout is not mid-scroll.
			if (slideView.getSlideMode() == 0
					&& !scrollLayout.isScrolling()) {
				slideView.setSlideMode(1);
			}
		}
	}

	public void showGroupPageByModule(int module) {
		PageManager group = findGroupByModuleId(module);
		if (group == null) {
			Logger.warn("PageFramework",
					"showGroupPageByModuleId:" + module + " page null");
			return;
		}

		// Opens the group on its remembered page, through showGroupPageByIndex.
		showGroupPageByIndex(group.fromIndex);
	}

	public void setPageMenuMode(boolean menuMode) {

		// Sends menu shown or hidden to every page. On hide, the first page found in private mode
		// makes setPrivateMode(false) run across all groups from inside this loop.
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.setMenuMode(menuMode);
				if (menuMode) {
					child.onMenuShown();
				} else {
					child.onMenuHidden();
					if (child.isPrivateMode()) {
						setPrivateMode(false);
					}
				}
			}
		}

	}

	@Override
	public void onMenuClosed() {
		// Marks the menu closed both on the menu fragment and in the application state.
		if (menuFragment != null) {
			menuFragment.setShowing(false);
		}
		((PlayerApplication) PlayerApplication.getInstance()).setMenuShowing(false);
	}

	public void setPendingPosition(int pendingPosition) {
		this.pendingPosition = pendingPosition;
	}

	public void setChildPrivate(boolean isPrivate) {
		// Sets the unlock state on every page of every group.
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.setPrivateUnlocked(isPrivate);
			}
		}
	}

	@Override
	public void onScrollStart() {
		// The action bar is reapplied switchDelay milliseconds after a scroll starts, with
		// animation checking on.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 updateActionBar(getCurrentGroup(), true);
			}
		}, switchDelay);
	}

	@Override
	public void onPageScrolled(int pagerIndex) {
		Logger.info("PageFramework", "onScrollLayoutMoveTo:" + pagerIndex);
		// A finished scroll makes the reached page current through the normal path, and the
		// indicator then follows it.
		showChildPage(pagerIndex, false);
		
		pageIndicator.setCurrentIndex(pagerIndex);
	}

	public void setChildEditMode(boolean isEdit) {
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.setEditMode(isEdit);
			}
		}
	}

	@Override
	public void onPageSelected(int index) {
		Logger.info("PageFramework", "onScrollLayoutBeginMove index:" + index);
		// 准备即将进入的子页面
		preparePageChild(getCurrentGroup().getCurrentChild(), index);
		int count = getCurrentGroup().currentPage.getPageCount();
		// 保存上一个数据
		BasePageFragment from = null;
		if (index < count) {
			// 进行ToView，数据获得，初始化等
			BasePageFragment to = getCurrentGroup().currentPage.getPage(index);

			from = getCurrentGroup().getCurrentChild();
			// 通知ToView即将进入界面
			Logger.info("PageFramework", "onBeginIntoPage : " + index + " child:"
					+ to);
			
			Logger.debug("PageFramework", "onScrollLayoutBeginMove setData to nextchild:"
					+ to + " data:" + (from.getData()));
			// The target page gets a copy of the current page's data; the current page keeps it
			// until showChildPage clears it when the scroll completes.
			to.setData(from.getData());
			// onBeginIntoPage is sent only once per entry, and only after the page has been
			// created.
			if (to.isCreateCalled()) {
				if (!to.isBeginIntoCalled()) {
					to.onBeginIntoPage(getActivity());
				}
				
			}
			
			
		}
	}

	@Override
	public boolean isNetworkAvailable() {
		// False when the fragment has no activity.
		return getActivity() == null ? false : ((PlayerApplication) getActivity()
				.getApplication()).isNetworkAvailable();
	}

	@Override
	public Context getAppContext() {
		return PlayerApplication.getInstance();
	}

	@Override
	public void onPullProgress(int mode) {
		Logger.info("PageFramework", "slideView mode : " + mode);
		// Mode 1 locks touch on the page layout and puts every page into slide-menu mode; any
		// other mode unlocks touch and restores home mode.
		if (mode == 1) {
			scrollLayout.setTouchEnabled(false);
		} else {
			scrollLayout.setTouchEnabled(true);
		}
		
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				if(mode == 1){
					child.onSlideMenuMode();
				} else{
					child.onSlideHomeMode();
				}
			}
		}
	
	}

	public boolean isScrolling() {
		return scrollLayout == null ? false : scrollLayout.isScrolling();
	}

	public PageManager getCurrentGroup() {
		// Returns null before any group is shown (index -1) or when the index is past the list.
		return currentGroupIndex < pageGroups.size() && currentGroupIndex >= 0 ? pageGroups
				.get(currentGroupIndex) : null;
	}

	@Override
	public void onSlideViewBeginMove() {
		Logger.debug("PageFramework", "onSlideViewBeginMove ");
	}

	@Override
	public void onSlideViewMoveAlignLeft() {
		Logger.info("PageFramework", "onSlideViewMoveAlignLeft");
	}

	@Override
	public void onSlideViewMoveLeaveLeft() {
		Logger.info("PageFramework", "onSlideViewMoveLeaveLeft");
	}

	@Override
	public void onSlideViewEndMove() {
		// A waiting module is shown only when the slide view comes to rest closed, and
		// pendingPosition is reset so that it is shown once.
		if (slideView.getSlideMode() == 1) {
			Logger.debug("PageFramework", "onSlideViewEndMove menu open");
		} else {
			Logger.debug("PageFramework", "onSlideViewEndMove menu close");
			if (pendingPosition != -1) {
				showGroupPageByModule(pendingPosition);
				pendingPosition = -1;
			}
		}
	}

	public SlideView getSlideView() {
		return slideView;
	}

	@Override
	public void onActionBarIntoEditMode() {
		PageManager group = getCurrentGroup();
		group.currentPage.getPage(group.toIndex).onIntoEditMode();
	}

	@Override
	public void onActionBarItemClicked(ListItemData itemData) {
		PageManager cur = getCurrentGroup();
		if (cur == null || itemData == null)
			return;
		// Action 0 is handled by the container: it hides the keyboard and opens the slide menu
		// when the page's bar is shown, the menu is closed and no scroll is running. Any other
		// action goes to the current page.
		if (itemData.getAction() == 0) {
			// 隐藏输入法键盘
			ActivityLauncher.hideSoftInput(getActivity(), slideView);
			// 如果没有隐藏actionbar，并且menu没有打开，应该打开
			if (!cur.currentPage.getPage(cur.toIndex).isActionBarHidden() && slideView.getSlideMode() == 0 && !scrollLayout.isScrolling()) {
				slideView.setSlideMode(1);
			}
		} else {
			cur.currentPage.getPage(cur.toIndex).onActionBarItemClicked(itemData);
		}
	}

	@Override
	public boolean onActionBarPrepareIntoEditMode() {
		// The current page decides whether edit mode may start.
		return getCurrentGroup().getCurrentChild().onPrepareIntoEditMode();
	}

	@Override
	public void onActionBarQuitEditMode() {
		PageManager group = getCurrentGroup();
		group.currentPage.getPage(group.toIndex).onQuitEditMode();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The options menu is built by the current page after the default handling.
		getCurrentGroup().getCurrentChild().onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info("PageFramework", "PageContainerFragment onCreateView");
		// Inflated without a parent; the returned view is attached by the fragment framework.
		View root = (ViewGroup) inflater.inflate(R.layout.page_container, null);

		actionBar = (ActionBar) root
				.findViewById(R.id.fragment_page_container_actionbar);

		pageIndicator = (CirclePageIndicator1) root.findViewById(R.id.indicator);
		actionBar.setCallback(this);
		actionBar.setItemActionListener(this);

		scrollLayout = (ScrollLayout) root
				.findViewById(R.id.fragment_page_container_scrollLayout);
		// Paging stops at the first and last page, bounces at the edges, and accepts flings.
		scrollLayout.setLoopEnabled(false);
		scrollLayout.setPageListener(this);
		scrollLayout.setBounceEnabled(true);
		scrollLayout.setFlingEnabled(true);
		
		shadowView = root.findViewById(R.id.shadow_follow_scrollLayout);

		searchContainer = root
				.findViewById(R.id.page_container_search_fragment_container);

		// 顶部
		headLayout = (HeadLinearLayout) root.findViewById(R.id.contentContainer);
		headLayout.setListener(this);

		// The receiver and the unlock listener registered here are both released in onDestroy.
		registerPrivateModeReceiver(getActivity());

		// 添加解锁监听
		UnlockManager.getInstance().addListener(this);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterPrivateModeReceiver(getActivity());
		UnlockManager.getInstance().removeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentGroup().getCurrentChild().onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only each group's TabPage is paused here; onPauseEditMode also notifies every page.
		for (PageManager group : pageGroups) {
			group.currentPage.onPausePage();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		getCurrentGroup().getCurrentChild().onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		for (PageManager group : pageGroups) {
			group.currentPage.onResumePage();
		}
	}

	public void onResumePages() {
		for (PageManager group : pageGroups) {
			int childCount = group.currentPage.getPageCount();
			// Resumes each TabPage and then every page in it with the current activity.
			group.currentPage.onResumePage();
			for (int i = 0; i < childCount; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.onResumePage(getActivity());
			}
		}
	}

	public void onPauseEditMode() {
		for (PageManager group : pageGroups) {
			int childCount = group.currentPage.getPageCount();
			// Pauses each TabPage and then takes every page in it out of edit mode.
			group.currentPage.onPausePage();
			for (int i = 0; i < childCount; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.onPauseEditMode();
			}
		}
	}

	@Override
	public void onReset() {
		if (pageCallback != null) {
			pageCallback.onUpdate();
		}
	}

	@Override
	public boolean canGoBack() {
		// With no current group or page, back is reported as not handled.
		PageManager group = getCurrentGroup();
		if (group != null) {
			BasePageFragment child = group.getCurrentChild();
			if (child != null) {
				return child.canGoBack();
			}
		}
		return false;
	}

	/**
	 * Tells every page of every group that unlocking private mode has begun.
	 */
	public void onPrivateModeBegin() {
		for (PageManager group : pageGroups) {
			int count = group.currentPage.getPageCount();
			for (int i = 0; i < count; i++) {
				BasePageFragment child = group.currentPage.getPage(i);
				child.onUnlockPrivateBegin();
			}
		}
	}

	@Override
	public void onUnlockPrivateBegin() {
		Logger.info("PageFramework", "onUnlockPrivateBegin");
		onPrivateModeBegin();
		
		
	}

	@Override
	public void loadPageGroups() {
		List<TabPage> allPages = new ArrayList<TabPage>();
		// Groups follow ModuleManager's module order, so a module's group index is its position
		// there. Group 0 is shown right after the groups are built.
		for(ModuleInfo module: ModuleManager.getInstance().getModules()){
			allPages.add(module.page);
		}
		addPages(allPages);
		showGroupPageByIndex(0);	
	}

	@Override
	public void onRefreshStart() {
	}

	@Override
	public void onRefreshEnd() {
	}

	@Override
	public void onPullStart() {
	}

	@Override
	public void onPullRelease() {
	}

	// PageHost: the pages reach the container under these names

	@Override
	public void refresh() {
		// A refresh from a page is passed on to pageCallback through onReset.
		onReset();
	}

	@Override
	public boolean isBusy() {
		return isScrolling();
	}

	@Override
	public void hideLoading() {
		setLoading(false);
	}

	@Override
	public boolean isMenuShowing() {
		return isSlideMenuShowing();
	}

	@Override
	public boolean handleBack() {
		return canGoBack();
	}

	@Override
	public void selectPage(int pageIndex) {
		scrollToPage(pageIndex);
	}

	@Override
	public boolean switchToTab(int index) {
		// Out-of-range indices return false; selecting the current tab still returns true, though
		// nothing changes.
		if (index < 0 || index >= pageGroups.size()) {
			return false;
		}
		showGroupPageByIndex(index);
		return true;
	}

	@Override
	public ActionBar getPageActionBar() {
		return getActionBar();
	}

	@Override
	public void showLoading(String message) {
		setLoading(true);
	}

	@Override
	public void closePage() {
		// Closing a page moves back one page in the current group, and does nothing on the first
		// page.
		moveToPreviousChild(true);
	}

	@Override
	public void showErrorView(boolean showError, boolean isAnim) {
		// 页面自己显示错误视图; the container shows none
	}

	@Override
	public void showIndicator(boolean show) {
		setIndicatorVisible(show);
	}

	@Override
	public String getTabTitle(int index) {
		PageManager group = getCurrentGroup();
		// Titles come only from the current group's pages; the index must be within that group.
		return group == null ? null : group.currentPage.getPage(index).getTitle();
	}

	@Override
	public void setRefreshing(boolean isLoading) {
		setLoading(isLoading);
	}

	/**
	 * Loading state is mapped onto the scroll lock; raiseEvent true is needed, since
	 * scrollLayoutMove ignores calls without it.
	 */
	@Override
	public void setLoading(boolean isLoading) {
		// 加载时页面不可滑动
		scrollLayoutMove(!isLoading, true);
	}

	@Override
	public void showNetErrorView(boolean showError, boolean isAnim) {
		showErrorView(showError, isAnim);
	}

	@Override
	public void showEmptyView(boolean showError, boolean isAnim) {
		showErrorView(showError, isAnim);
	}

	@Override
	public void registerActivity(Activity activity) {
		// 容器在 onCreateView 中已注册解锁监听
	}

	@Override
	public Context getHostContext() {
		// Falls back to the application context when the fragment has no activity.
		return getActivity() != null ? getActivity() : getAppContext();
	}

	@Override
	public boolean isTransferMode() {
		PageManager group = getCurrentGroup();
		// 模块3为传送(推推)模块, as QvodMainActivity opens it
		return group != null && group.currentPage.getModuleId() == 3;
	}

	@Override
	public void locate(int moduleId, int pageIndex) {
		// Routes through showGroupPageByModuleId, so an unknown module only logs a warning.
		showGroupPageByModuleId(moduleId, pageIndex);
	}

}
