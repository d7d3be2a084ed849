package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 视频页的下拉刷新ScrollView: page 0 is the public list, page 1 the private (cloud) one; it shows
 * a refreshing or loading text, a tip and the VIP hint, and can lock scrolling in edit mode.
 */
public class UnLockCloudScrollView extends PullScrollView {

	/** 滚动状态: 0 静止, 2 滚动到位 */
	public static final int SCROLL_IDLE = 0;
	public static final int SCROLL_AT_MAX = 2;

	private BottomBarListener bottomBarListener;
	private int currentView;
	private boolean scrollEnabled = true;
	private boolean loadingShown;
	private boolean vipHintShown;
	/** 刷新、加载或提示的文字 */
	private String message;

	public UnLockCloudScrollView(Context context) {
		super(context);
	}

	public UnLockCloudScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollTouchListener(TouchSlideListener listener) {
		setTouchSlideListener(listener);
	}

	public void setOnBottomBarClickListener(BottomBarListener listener) {
		this.bottomBarListener = listener;
	}

	/** 底部按钮被点击: 0 添加, 1 删除 */
	public void clickBottomButton(int id) {
		if (bottomBarListener != null) {
			bottomBarListener.onBottomButtonClick(id);
		}
	}

	/** @param view 0 公开列表, 1 私有列表 */
	public void setCurrentView(int view) {
		this.currentView = view;
		resetScroll();
	}

	public int getCurrentView() {
		return currentView;
	}

	/** 显示刷新中 */
	public void showRefreshing(String text) {
		message = text;
		startRefresh();
	}

	/** 刷新结束 */
	public void finishRefresh() {
		onRefreshComplete();
		resetHeader();
		updateRefreshTime();
		if (!loadingShown) {
			message = null;
		}
	}

	public void showLoading(String text) {
		message = text;
		loadingShown = true;
	}

	public boolean isLoadingShown() {
		return loadingShown;
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		loadingShown = false;
		if (!isRefreshing()) {
			message = null;
		}
	}

	public void showTip(String text) {
		message = text;
	}

	public void showVipHint() {
		vipHintShown = true;
	}

	public boolean isVipHintShown() {
		return vipHintShown;
	}

	/** 当前显示的文字 */
	public String getMessage() {
		return message;
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public int getMaxScroll() {
		return getMaxScrollY();
	}

	/** 滚动到最大距离时为 2 */
	public int getScrollState() {
		return getScrollY() >= getMaxScrollY() ? SCROLL_AT_MAX : SCROLL_IDLE;
	}

	public void resetScroll() {
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnabled && super.onTouchEvent(ev);
	}
}
