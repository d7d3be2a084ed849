package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView: each move is told to the TouchSlideListener with the scroll offset, so
 * a list inside can take the gesture over; pulling past the top refreshes while enabled.
 */
public class PullScrollView extends ScrollView {
	/** 头部状态: 2 收起, 4 刷新中 */
	public static final int STATE_DONE = 2;
	public static final int STATE_REFRESHING = 4;

	private TouchSlideListener touchSlideListener;
	private RefreshListener refreshListener;
	private boolean pullEnabled = true;
	private boolean refreshing;
	private int state = STATE_DONE;
	private long refreshTime;
	private float lastMotionY = Float.NaN;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchSlideListener(TouchSlideListener listener) {
		this.touchSlideListener = listener;
	}

	public void setPullEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	public boolean isPullEnabled() {
		return pullEnabled;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 开始刷新: the header goes into the refreshing state and the listener is asked to load */
	public void startRefresh() {
		refreshing = true;
		state = STATE_REFRESHING;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public int getState() {
		return state;
	}

	/** 停止头部的加载动画 */
	public void stopAnimation() {
		refreshing = false;
	}

	/** 头部收起 */
	public void resetHeader() {
		state = STATE_DONE;
	}

	/** 记录最后刷新时间 */
	public void updateRefreshTime() {
		refreshTime = System.currentTimeMillis();
	}

	/** 可滚动的最大距离 */
	public int getMaxScrollY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && touchSlideListener != null) {
			touchSlideListener.onTouchSlide(getScrollY(), ev, getHeight());
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastMotionY = ev.getY();
		}
		if (pullEnabled && ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() > lastMotionY) {
			refreshing = true;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			lastMotionY = ev.getY();
		}
		// 下拉后松手: the refresh starts
		if (pullEnabled && ev.getAction() == MotionEvent.ACTION_UP && refreshing && state != STATE_REFRESHING) {
			startRefresh();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastMotionY = Float.NaN;
		}
		return super.onTouchEvent(ev);
	}
}
