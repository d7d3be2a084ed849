/*
 * Touch slide callback passing which, the MotionEvent and fx.
 */
package com.solletia.player.widget;

import android.view.MotionEvent;

public interface TouchSlideListener {
	void onTouchSlide(int which, MotionEvent event ,float fx);
}
