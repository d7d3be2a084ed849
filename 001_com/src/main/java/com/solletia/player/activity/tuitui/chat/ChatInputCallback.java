/*
 * Connects chat input panel events to TTChatFragment. Clearing the input resets the input state.
 * Picking an item hides the panel and scrolls to the bottom. Submitted text is sent as a chat
 * message.
 */
package com.solletia.player.activity.tuitui.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solletia.player.utils.StringUtils;
import com.solletia.tuitui.sdk.model.TTChatMessage;

/**
 * 输入回调
 *
 */
class ChatInputCallback implements ChatInputListener {

	final TTChatFragment fragment;

	ChatInputCallback(TTChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInputCleared() {
		fragment.updateInputState(false);
	}

	@Override
	public void onItemSelected(int position) {
		fragment.hideInputPanel();
		fragment.scrollToBottom();
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// do nothing
	}

	@Override
	public boolean onTextSubmit(String message) {
		// The result is true only when the text is non-empty, the service exists and the fragment
		// is connected. In that case the message goes out through the service and is then appended
		// locally. With no service a toast is shown; when not connected the text is dropped and
		// false is returned.
		boolean result = false;
		if (!StringUtils.isEmpty(message)) {
			if (fragment.getService() == null) {
				Toast.makeText(fragment.getActivity(), "服务没有初始化", Toast.LENGTH_SHORT).show();
			} else {
				if (fragment.isConnected()) {
					TTChatMessage msg = fragment.createTextMessage(message);
					fragment.getService().sendResource(msg);
					fragment.appendMessage(msg, false);
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(View view, MotionEvent event) {
		// do nothing
		return false;
	}

}
