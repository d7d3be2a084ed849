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
	public void onWebConnect(boolean succcess) {

		if (!succcess) {
			// connection failed: block further requests
			fragment.requestBlocked = true;
			fragment.showGridState();
		}
	}

	@Override
	public void onWebDisconnect(boolean manual, boolean reConnecting) {
		// A manual disconnect leaves requests allowed.
		if ( !manual ) {
			fragment.requestBlocked = true;
			fragment.showGridState();
		}
	}

	};
