/*
 * Single-method callback; implementers decide what releaseConnection lets go.
 */
package com.solletia.player.util;

public interface OnReleaseServiceConnection {
	public void releaseConnection();
}
