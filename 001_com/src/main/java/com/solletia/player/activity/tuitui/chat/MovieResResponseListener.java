/*
 * Forwards replies to sent web messages of type 4 to the fragment's load-result handler, and
 * ignores them once the fragment has blocked requests.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.core.tuitui.webtt.WebTTMsg;
import com.solletia.player.core.tuitui.webtt.WebTTMsgSender;

class MovieResResponseListener implements WebTTMsgSender.OnMsgSendResponse {

	final TTMovieResDetailFragment fragment;

	MovieResResponseListener(
			TTMovieResDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTTResponse(int errno, WebTTMsg sendMsg, Object callbackObj,
			Object... objects) {

		if (  sendMsg.type == 4
				&& !fragment.requestBlocked) {
				fragment.onLoadResult(errno, callbackObj);
		}
	}

};
