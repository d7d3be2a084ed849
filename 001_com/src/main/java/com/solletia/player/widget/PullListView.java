package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在下拉刷新ScrollView中的ListView: at the top of its rows the outer pull view may take the
 * gesture, elsewhere the list keeps it.
 */
public class PullListView extends ListView {
	private PullScrollView scrollView;

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindScrollView(PullScrollView scrollView) {
		this.scrollView = scrollView;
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
