package com.solletia.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The arrow tip of the shelf's first-run guide; hidden until the guide shows it. */
public class GuideArrowTipView extends ImageView {

	public GuideArrowTipView(Context context) {
		this(context, null);
	}

	public GuideArrowTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}
}
