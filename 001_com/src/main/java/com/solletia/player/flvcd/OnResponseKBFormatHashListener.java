package com.solletia.player.flvcd;

/**
 * Receives the result of a flvcd parse: the title, the duration in milliseconds and the KB-format
 * address string, or the failure.
 */
public interface OnResponseKBFormatHashListener {

	public void onResponseQvodHash(String name, int size, String hash);

	public void onResponesFail(FlvcdListener.ResponseState state);
}
