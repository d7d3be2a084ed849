package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在下拉刷新ScrollView中的GridView: at the top of its rows the outer pull view may take the
 * gesture, elsewhere the grid keeps it.
 */
public class PullGridView extends GridView {
	private PullScrollView scrollView;

	public PullGridView(Context context) {
		super(context);
	}

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(PullScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/** 滚动到指定位置 */
	public void scrollToPosition(int position) {
		smoothScrollToPosition(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollView != null) {
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			scrollView.requestDisallowInterceptTouchEvent(!atTop);
		}
		return super.onTouchEvent(ev);
	}
}
