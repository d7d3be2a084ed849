package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user bar laid out in a row (portrait items scrolling horizontally).
 */
public class SpyholeUserBarPortraitView extends SpyholeUserBarView implements
		SpyholeUserBarHolder.IUserBarView {

	public SpyholeUserBarPortraitView(Context context) {
		super(context);
	}

	public SpyholeUserBarPortraitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
