package com.solletia.player.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class ActionItem2 {
	public Drawable icon;
	public CharSequence label;
	/**
	 * Weak reference to the entry view built for this item in ItemPopupWindow.
	 */
	WeakReference<View> anchorRef;

	public ActionItem2(Drawable icon, CharSequence label) {
		this.icon = icon;
		this.label = label;
	}
}
