package com.solletia.player.activity.tuitui.chat.adapter;

import android.view.View;

/**
 * A button of a chat row was pressed: actionId says which, data is the row's message.
 */
public interface OnItemActionListener {
	void onItemAction(View parent, int actionId, Object data);
}
