package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box; it keeps its right drawable (the clear button) and that drawable's bounds so
 * its owner can tell a tap on it.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	public Drawable mDrawableRight;
	public Rect mBounds;

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		mDrawableRight = right;
		if (right != null) {
			mBounds = right.getBounds();
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
