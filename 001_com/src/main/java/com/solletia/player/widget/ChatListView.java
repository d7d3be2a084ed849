package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat message list. It grows back when the soft keyboard hides, and then tells its listener.
 */
public class ChatListView extends ListView {
	private SoftKeyboardListener keyboardHideListener;

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardHideListener(SoftKeyboardListener listener) {
		keyboardHideListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh != 0 && h > oldh && keyboardHideListener != null) {
			keyboardHideListener.onKeyboardHidden();
		}
	}
}
