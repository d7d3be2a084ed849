/*
 * Action item with an extra header; ItemPopupWindow hides the header view when it is null.
 */
package com.solletia.player.widget;

import android.graphics.drawable.Drawable;

public class HeadedActionItem extends DrawableActionItem {
	public HeadedActionItem(Drawable icon, CharSequence label) {
		super(icon, label);
	}

	public String header;
}
