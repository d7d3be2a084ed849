/*
 * Action entry with an icon and label; ItemPopupWindow stores the row view it builds for the entry
 * weakly in anchorRef.
 */
package com.solletia.player.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class DrawableActionItem {
	public Drawable icon;
	public CharSequence label;
	WeakReference<View> anchorRef;

	public DrawableActionItem(Drawable icon, CharSequence label) {
		this.icon = icon;
		this.label = label;
	}
}
