/*
 * Receives an asynchronous outcome as a success flag plus data, which may be null.
 */
package com.solletia.player.core.api.tvlive;

public interface ResultCallback<E> {

	void onResult(boolean success, E data);

}
