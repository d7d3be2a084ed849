package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line under the special recommend gallery: the selected game's name.
 */
public class RecommendView extends TextView {

	private int selectedPos;

	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedPos(int pos) {
		selectedPos = pos;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setTitle(String title) {
		setText(title);
	}
}
