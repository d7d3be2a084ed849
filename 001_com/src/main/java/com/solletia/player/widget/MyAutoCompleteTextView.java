package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 搜索输入框: a threshold of 0 associates on empty text too (the history), which the platform
 * view clamps to 1
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {
	private int threshold;

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThreshold(int threshold) {
		super.setThreshold(threshold);
		this.threshold = threshold;
	}

	@Override
	public boolean enoughToFilter() {
		return threshold <= 0 || super.enoughToFilter();
	}

	public void closeDropDown() {
		dismissDropDown();
	}
}
