/*
 * Contract that a page container offers to the tab pages and fragments it holds. It covers
 * loading, refresh, error, network-error and empty views, the tab indicator, action bars, the
 * slide menu and child paging, tab switching, toasts and contexts. TabPage keeps the host passed
 * to bind and calls showIndicator and isTransferMode on it, and MainMenuListener forwards locate
 * calls to it. The interface itself holds no state; behavior is left to implementations.
 */
package com.solletia.player.activity;

import android.app.Activity;
import android.content.Context;

import com.solletia.player.widget.ActionBar;

public interface PageHost{

    void refresh();

    boolean isBusy();

    void hideLoading();

    boolean isMenuShowing();

    boolean handleBack();

    boolean isCurrentPage(BasePageFragment fragment);

    void selectPage(int pageIndex);

    //跳转到某个tab页面
    boolean switchToTab(int index);

    ActionBar getPageActionBar();

    //显示加载窗体
    void showLoading(String message);

    void closePage();

    void showErrorView(boolean showError, boolean isAnim);

    /**
     * TabPage.showIndicator always passes false here while isTransferMode returns true, whatever
     * the page asked for.
     */
    void showIndicator(boolean show);

    String getTabTitle(int index);

    void setRefreshing(boolean isLoading);

    void setLoading(boolean isLoading);

    void showNetErrorView(boolean showError, boolean isAnim);

    void showEmptyView(boolean showError, boolean isAnim);

    void registerActivity(Activity activity);

    Context getHostContext();

    // 判断是否为传送模式
    boolean isTransferMode();

    /**
     * 采用tab下界面实际列表定位的方式
     * 
     * @param moduleId  模块ID
     * @param pageIndex 模块内第几页
     */
    void locate(int moduleId, int pageIndex);

    // 主界面页面容器为页面提供的其他操作

    void showGroupPageByModuleId(int moduleId, int pageIndex);

    void showToast(String msg);

    void setIndicatorVisible(boolean visible);

    void scrollLayoutMove(boolean moveable, boolean raiseEvent);

    boolean isMenuOpen();

    ActionBar getActionBar();

    void moveToPreviousChild(boolean needAlpha);

    void moveToNextChild(boolean needAlpha);

    void setSlideViewState(boolean canSlide, boolean needAlpha);

    boolean isCurrentGroup(int index);

    String getHostString(int resId);

    void setSearchPanelVisible(boolean visible, boolean needAlpha);

    boolean canSlideMenu();

    void scrollToPage(int pageIndex);

    boolean isSlideMenuShowing();

    void openMenu();

    void onMenuClosed();

    boolean isNetworkAvailable();

    Context getAppContext();

    boolean canGoBack();

    void loadPageGroups();

}
