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

	private boolean mTouchEnabled = true;

	private boolean mBounceEnabled;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoopable(false);
	}

	public void setPageChangeListener(final PageChangeListener listener) {
		setOnMoveListener(listener == null ? null : new OnMoveListener() {
			@Override
			public void onBeginMove() {
				listener.onScrollStart();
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

	public void setPageListener(PageChangeListener listener) {
		setPageChangeListener(listener);
	}

	public void setLoopEnabled(boolean enabled) {
		setLoopable(enabled);
	}

	/** Kept for the page container; the pages stop at both ends either way. */
	public void setBounceEnabled(boolean enabled) {
		mBounceEnabled = enabled;
	}

	public void setScrollable(boolean scrollable) {
		IsScrollable(scrollable);
	}

	/** Off: touches pass through to the pages and never move them. */
	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	/** Jumps to the page without animation or listener call. */
	public void setToPage(int page) {
		setToScreen(page);
	}

	/** Back to the first page before the pages are swapped. */
	public void resetPages() {
		setToScreen(0);
	}

	/** Moves to the page, telling the listener; loop lets the move wrap at the ends. */
	public void moveToPage(int page, boolean loop, boolean animate) {
		if (!loop && (page < 0 || page >= getChildCount())) {
			return;
		}
		snapToScreen(page, animate);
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
		return mTouchEnabled && mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		if (!mFlingEnabled && event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - mDownX) < mDragThreshold) {
			snapToScreen(getCurScreen(), true);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
