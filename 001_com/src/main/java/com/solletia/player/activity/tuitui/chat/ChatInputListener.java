/*
 * Callback contract through which the chat input reports item selection, text submission,
 * clearing, loading changes and raw touches.
 */
package com.solletia.player.activity.tuitui.chat;

import android.view.MotionEvent;
import android.view.View;

public interface ChatInputListener {

	/** 选择列表父view回调接口，当某项被选中。 */
	void onItemSelected(int position);

	boolean onTextSubmit(String msg);

	void onInputCleared();

	void onLoadingChanged(boolean loading);

	boolean onTouchEvent(View v, MotionEvent event);

}
