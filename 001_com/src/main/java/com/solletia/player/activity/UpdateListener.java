/*
 * Single-method callback with no arguments, signaled through onUpdate.
 */
package com.solletia.player.activity;

public interface UpdateListener {

	public void onUpdate();
}
