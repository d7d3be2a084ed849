/*
 * LinearLayout usable from XML that inflates the dialog layout into itself through a DialogHolder
 * at construction; the holder is not exposed.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solletia.player.res.LayoutIds;

public class DialogView extends LinearLayout {

	private DialogHolder holder = null;

	public DialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		holder = new DialogHolder(getContext(), LayoutIds.dialog, this);
	}
}
