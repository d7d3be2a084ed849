package com.solletia.kuaiwan.kb.utils;

import android.widget.TextView;

public class Nutils {

	/** Shows a game name on one line, cut with an ellipsis when it is longer than the view. */
	public static void handleAppName(String name, TextView view) {
		if (view == null) {
			return;
		}
		view.setSingleLine(true);
		view.setEllipsize(android.text.TextUtils.TruncateAt.END);
		view.setText(name == null ? "" : name);
	}
}
