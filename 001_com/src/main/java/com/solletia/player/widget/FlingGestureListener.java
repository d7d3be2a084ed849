/*
 * Gesture listener for a SelectionHeadListView. When a fling is detected and the list's overlay is
 * showing, it hides the overlay. It then returns the base class result, false, so the fling is not
 * consumed.
 */
package com.solletia.player.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final SelectionHeadListView listView;
	
	FlingGestureListener(SelectionHeadListView listView) {
		this.listView = listView;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if (listView.overlay != null && listView.overlay.isShowing()) {
			listView.overlay.hide();	
		}
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
