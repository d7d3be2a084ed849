/*
 * LinearLayout usable from XML that inflates the dialog layout into itself through a
 * ListDialogHolder, which adds an empty ListView to its content area; the holder is not exposed.
 */
package com.solletia.player.core.udisk.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solletia.player.res.LayoutIds;

public class ListDialogView extends LinearLayout {

	private ListDialogHolder holder = null;

	public ListDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		holder = new ListDialogHolder(getContext(), LayoutIds.dialog, this);
	}
}
