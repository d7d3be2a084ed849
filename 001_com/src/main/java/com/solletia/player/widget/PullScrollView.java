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
	private TouchSlideListener touchSlideListener;
	private boolean pullEnabled = true;
	private boolean refreshing;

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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && touchSlideListener != null) {
			touchSlideListener.onTouchSlide(getScrollY(), ev, getHeight());
		}
		if (pullEnabled && ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
			refreshing = true;
		}
		return super.onTouchEvent(ev);
	}
}
