package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带悬停分组标题的列表: the header view shows the title of the first visible row's section above
 * the rows (the SectionHeaderAdapter binds it); scrolling can be turned off while a parent scrolls.
 */
public class SelectionHeadListView extends ListView {
	private View headerView;
	private boolean headerVisible;
	private boolean scrollEnabled = true;
	/** 外层的下拉刷新ScrollView */
	private PullScrollView scrollView;
	/** 快速索引条, over the rows of a SectionIndexer adapter; a fling hides it */
	SectionIndexOverlay overlay;
	private GestureDetector gestureDetector;

	public SelectionHeadListView(Context context) {
		super(context);
	}

	public SelectionHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionHeaderAdapter) {
			setOnScrollListener((SectionHeaderAdapter) adapter);
		}
		if (adapter instanceof SectionIndexer) {
			overlay = new SectionIndexOverlay(getContext(), this);
			overlay.layout(getWidth(), getHeight(), 0, 0);
			gestureDetector = new GestureDetector(getContext(), new FlingGestureListener(this));
		} else {
			overlay = null;
			gestureDetector = null;
		}
	}

	/** Binds the header to the section of the first visible row; hidden when there are no rows. */
	public void onFirstVisibleItemChanged(int firstVisibleItem) {
		ListAdapter adapter = getAdapter();
		if (headerView == null || !(adapter instanceof SectionHeaderAdapter) || adapter.getCount() == 0
				|| firstVisibleItem < 0) {
			headerVisible = false;
			return;
		}
		((SectionHeaderAdapter) adapter).bindItemView(headerView, firstVisibleItem, 255);
		headerVisible = true;
		if (overlay != null && overlay.hasSections()) {
			overlay.show();
		}
		requestLayout();
	}

	/** Binds the header again to the first visible row (after the data changed). */
	public void refreshHeaders() {
		if (overlay != null) {
			overlay.setAdapter(getAdapter());
		}
		onFirstVisibleItemChanged(getFirstVisiblePosition());
	}

	public void setScrollView(PullScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (overlay != null && overlay.onTouchEvent(ev)) {
			return true;
		}
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		if (!scrollEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		// At the top of the rows the outer pull view may take the gesture; elsewhere the list keeps it
		if (scrollView != null) {
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			scrollView.requestDisallowInterceptTouchEvent(!atTop);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (overlay != null) {
			overlay.layout(w, h, 0, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}
}
