/*
 * Watches slide gestures, and once the outer scroll view has reached its end in scroll state 2,
 * restarts the touch there as a new down event.
 */
package com.solletia.player.activity.file;

import android.view.MotionEvent;

import com.solletia.player.widget.TouchSlideListener;

/** 可上下滑动至Video列表的触摸监听 */
class ScrollTouchListener implements TouchSlideListener {
	final VideoFragment fragment;
	ScrollTouchListener(VideoFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onTouchSlide(int delta, MotionEvent event, float deltaY) {
		// No hand-off happens while edit mode and the lock are both set.
		if (fragment.editMode && fragment.locked)
			return;
		// 父ScrollView滑动到位后, 重新派发按下事件
		if (fragment.scrollView.getScrollY() >= fragment.scrollView.getMaxScroll()
				&& fragment.scrollView.getScrollState() == 2) {
			fragment.scrollView.requestDisallowInterceptTouchEvent(false);
			fragment.listView.requestDisallowInterceptTouchEvent(true);
			// Rewriting the event as a down gives the scroll view a fresh gesture start.
			event.setAction(MotionEvent.ACTION_DOWN);
			fragment.scrollView.dispatchTouchEvent(event);
		}
	}
}
