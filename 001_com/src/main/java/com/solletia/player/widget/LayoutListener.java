package com.solletia.player.widget;

import android.widget.LinearLayout;

public interface LayoutListener {
	/**
	 * Receives the LinearLayout that was laid out together with its new bounds.
	 */
	void onLayoutChanged(LinearLayout self, boolean changed, int left, int top, int right, int bottom) ;
}
