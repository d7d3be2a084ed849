package com.solletia.player.flvcd;

/**
 * The flvcd plug-in's entry: the player loads the plug-in's FlvcdController and calls it through
 * this interface.
 */
public interface FlvcdListener {

	/**
	 * Failures reported to OnResponseKBFormatHashListener.onResponesFail.
	 */
	public enum ResponseState {
		STATE_FAIL, STATE_TIME_OUT, STATE_NETWORD_UNSEARCHABLE, STATE_NOTSUPPORT
	}

	public void setOnResponseHashListener(OnResponseKBFormatHashListener onResponseHashListener);

	public void setQvodeHashListener(OnResponseKBFormatHashListener onResponseHashListener);

	/**
	 * Gives the first-request type of a page url (FlvcdApi.FLVCD_FIRST_REQUEST_*, or NO_FLVCD).
	 */
	public int getVideoDataType(String url);

	/**
	 * Parses the page url into play addresses; the result goes to the listener.
	 */
	public void getVoid2Qvod(String url, int requestType);
}
