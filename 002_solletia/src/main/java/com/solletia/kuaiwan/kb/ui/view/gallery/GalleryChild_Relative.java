package com.solletia.kuaiwan.kb.ui.view.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.ui.view.MarqueeTextView;

/**
 * One related game in the detail screen's gallery: its icon over its name.
 */
public class GalleryChild_Relative extends LinearLayout {

	private final MarqueeTextView label;

	public GalleryChild_Relative(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		label = new MarqueeTextView(context);
		label.setGravity(Gravity.CENTER);
		int w = getResources().getDimensionPixelSize(R.dimen.gallery_relative_child_marquee_textview_width);
		addView(label, new LayoutParams(w, LayoutParams.WRAP_CONTENT));
	}

	public void setContentView(View content) {
		int w = getResources().getDimensionPixelSize(R.dimen.gallery_relative_child_marquee_textview_width);
		addView(content, 0, new LayoutParams(w, w));
	}

	public void setLabel(String text) {
		label.setText(text);
	}
}
