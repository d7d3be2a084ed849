/*
 * No-argument callback for a refresh request.
 */
package com.solletia.player.widget;

public interface RefreshListener {
	void onRefresh();
}
