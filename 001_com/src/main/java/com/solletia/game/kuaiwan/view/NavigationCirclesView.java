/*
 * A LinearLayout that only keeps the Context it was built with; it adds no views or behavior of
 * its own.
 */
package com.solletia.game.kuaiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NavigationCirclesView extends LinearLayout {

	private Context context = null;
	
	public NavigationCirclesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
