/*
 * Defines the callback LinkTextView uses to report a click on a link row's URL view.
 */
package com.solletia.player.scanmovie.ui.view;

import android.view.View;

public interface LinkClickListener {
	void onLinkClick(View v);
}
