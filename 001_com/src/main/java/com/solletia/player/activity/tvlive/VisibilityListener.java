/*
 * Lets the fragment ask its host to show or hide the action bar.
 */
package com.solletia.player.activity.tvlive;

public interface VisibilityListener {

	public void setActionBarHidden(boolean hidden);
}
