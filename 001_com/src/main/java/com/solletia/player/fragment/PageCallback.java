package com.solletia.player.fragment;

/**
 * @description Fragment回调父布局
 */
public interface PageCallback {
	/**
	 * 处理不去Fragment的事件
	 * @param fragment
	 * @return boolean
	 */
	public boolean dispatchToChild(BaseEventFragment fragment);

	/**
	 * 是否能后退
	 * @return boolean
	 */
	public boolean canGoBack();

	/**
	 * 页面切换
	 * @param isResumeOrPause
	 */
	public void onPageSwitch(boolean isResumeOrPause);

	/**
	 * 页面重置
	 */
	public void onPageReset();
	
	/**
	 * 页面是否处于限制刷新的状态
	 * @return
	 */
	public boolean isBlocking();

	/** 主菜单是否打开 */
	public boolean isMenuOpen();

	/** 所在页面是否为当前显示的页面 */
	public boolean isActivePage();

	/** fragment是否为当前显示的子页面 */
	public boolean isCurrentPage(BaseEventFragment fragment);

	/** 禁止/允许滑出主菜单 */
	public void setMenuDisabled(boolean disabled);

	/** 打开主菜单 */
	public void openMenu();
}
