/*
 * Holds the views of one guide row, including the clickable alarm icon; it is kept as the row's
 * view tag.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ProgramItemHolder {
	public View rootView;
	public TextView timeView;
	public TextView nameView;
	public ImageView alarmIcon;
}
