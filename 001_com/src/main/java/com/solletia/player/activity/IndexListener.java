/*
 * Single-method callback that receives a new integer index.
 */
package com.solletia.player.activity;

public interface IndexListener {

	public void onIndexChanged(int index);
}
