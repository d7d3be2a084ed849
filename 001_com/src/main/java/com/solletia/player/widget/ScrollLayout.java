package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The paged layout of the music screen: view.ScrollLayout with a page listener, paging on/off,
 * a drag threshold and fling on/off.
 */
public class ScrollLayout extends com.solletia.player.view.ScrollLayout {

	private boolean mPagingEnabled = true;

	private float mDragThreshold;

	private boolean mFlingEnabled = true;

	private float mDownX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoopable(false);
	}

	public void setPageChangeListener(final PageChangeListener listener) {
		setOnMoveListener(listener == null ? null : new OnMoveListener() {
			@Override
			public void onBeginMove() {
			}

			@Override
			public void onMoveTo(int whichScreen) {
				listener.onPageSelected(whichScreen);
				listener.onPageScrolled(whichScreen);
			}
		});
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
		IsScrollable(enabled);
	}

	public void setDragThreshold(float threshold) {
		mDragThreshold = threshold;
	}

	/** Without fling, a page changes only when dragged past the threshold. */
	public void setFlingEnabled(boolean enabled) {
		mFlingEnabled = enabled;
	}

	public int getCurrentPage() {
		return getCurScreen();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) < mDragThreshold) {
			return false;
		}
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mFlingEnabled && event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - mDownX) < mDragThreshold) {
			snapToScreen(getCurScreen(), true);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
