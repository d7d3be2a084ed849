package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.activity.tuitui.WebTTListenerStub;

/**
 * Sets requestBlocked and shows the grid state. Nothing here ever clears the flag again.
 */
class MovieResConnectListener extends WebTTListenerStub {

	final TTMovieResDetailFragment fragment;

	MovieResConnectListener(
			TTMovieResDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onWebConnect(boolean success) {

		if (!success) {
			// connection failed: block further requests
			fragment.requestBlocked = true;
			fragment.showGridState();
		}
	}

	@Override
	public void onWebDisconnect(boolean isServerRedirect, boolean notify) {
		// A disconnect for a server redirect leaves requests allowed.
		if ( !isServerRedirect ) {
			fragment.requestBlocked = true;
			fragment.showGridState();
		}
	}

	};
