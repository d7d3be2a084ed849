/*
 * Tab label that caps its width: it measures normally and, if the result is wider than a positive
 * maxTabWidth, measures again at exactly that width.
 */
package com.solletia.player.widget;

import android.view.View;
import android.widget.TextView;

class TabTextView extends TextView {
	
	TvTabPageIndicator indicator;
	
	private int index;
	
	public int getIndex() {
		return index;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// A cap of 0 or less turns the limit off.
		if (indicator.maxTabWidth > 0 
				&& getMeasuredWidth() > indicator.maxTabWidth) {
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, View.MeasureSpec.EXACTLY), 
					heightMeasureSpec);
		}
	}

	protected TabTextView() {
		super(null);
	}
	
}
