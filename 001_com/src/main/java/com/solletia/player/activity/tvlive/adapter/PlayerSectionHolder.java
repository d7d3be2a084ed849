/*
 * Holds the date label of a section row, kept as that row's view tag.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.widget.TextView;

class PlayerSectionHolder {
	public TextView dateView;
}
