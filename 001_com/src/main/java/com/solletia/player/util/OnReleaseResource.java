/*
 * Single-method callback; each implementer decides what ReleaseResource frees.
 */
package com.solletia.player.util;

public interface OnReleaseResource {
	void ReleaseResource();
}
