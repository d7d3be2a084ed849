package com.solletia.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.util.List;

/**
 * 主界面中的一页: the page container hands each page its data, its modes (edit, private, menu,
 * selection) and the moments it is entered and left. A page draws its view in onCreatePageView
 * and reacts in the on* methods it overrides; the state kept here tells the container what the
 * page has been through.
 */
public class BasePageFragment extends Fragment {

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
	}

	/** 离开页面 (another page of the same module is shown) */
	public void onLeavePage(Context context) {
		beginIntoCalled = false;
		intoCalled = false;
	}

	/** 离开所在模块 */
	public void onOutOfPage(Context context) {
		beginIntoCalled = false;
		intoCalled = false;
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

	public void setPageHost(PageHost host) {
		this.pageHost = host;
	}

	public PageHost getPageHost() {
		return pageHost;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/** 标题栏配置, null when the page has no bar of its own */
	public ActionBarConfig getActionBarConfig() {
		return null;
	}

	public boolean isActionBarHidden() {
		return false;
	}

	public void onActionBarItemClicked(ListItemData item) {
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
		return true;
	}

	/** 能否滑出菜单 */
	public boolean getSlideableState() {
		return true;
	}

	public boolean isSearchPanelVisible() {
		return false;
	}

	/** 返回键: true when the page handled it */
	public boolean canGoBack() {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	public boolean isPrivateUnlocked() {
		return privateUnlocked;
	}

	public void onEnterPrivateMode() {
	}

	public void onExitPrivateMode() {
	}

	public void onUnlockPrivateBegin() {
	}

	// 菜单
	public void setMenuMode(boolean menuMode) {
		this.menuMode = menuMode;
	}

	public boolean isMenuMode() {
		return menuMode;
	}

	public void onMenuShown() {
	}

	public void onMenuHidden() {
	}

	public void onSlideMenuMode() {
	}

	public void onSlideHomeMode() {
	}
}
