package com.solletia.player.widget;

import android.view.View;

/**
 * Events of a {@link UDiskPositionBarView}.
 */
public interface PositionBarListener {
	/** A position was appended after lastView. */
	void onPositionAdded(UDiskPositionView lastView, View v);

	/** Back removed nextView; lastView is the position now shown last, or null. */
	void onPositionBack(UDiskPositionView lastView, UDiskPositionView nextView);

	void onPositionClicked(UDiskPositionView v, String tag);

	/** The left icon of a root position was clicked. */
	default void onLeftIconClicked(UDiskPositionView v, View iconView) {
	}
}
