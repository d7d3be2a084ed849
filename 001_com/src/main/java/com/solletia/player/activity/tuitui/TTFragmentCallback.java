/*
 * Relays each SimpleCallback call to the owning TTFragment's handleCallback.
 */
package com.solletia.player.activity.tuitui;

/** TTFragment回调 */
class TTFragmentCallback implements SimpleCallback {
	final TTFragment fragment;

	TTFragmentCallback(TTFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCallback() {
		fragment.handleCallback();
	}
}
