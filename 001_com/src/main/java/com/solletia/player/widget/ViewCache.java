/*
 * Plain record that pairs a view with a list position and a timestamp.
 */
package com.solletia.player.widget;

import android.view.View;

class ViewCache {
	public long	timestamp;
	public int	position;
	public View	view;
}
