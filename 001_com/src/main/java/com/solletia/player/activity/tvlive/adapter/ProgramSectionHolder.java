/*
 * Holds a section row's title and subtitle labels, kept as that row's view tag.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.widget.TextView;

class ProgramSectionHolder {
	public TextView titleView;
	public TextView subtitleView;
}
