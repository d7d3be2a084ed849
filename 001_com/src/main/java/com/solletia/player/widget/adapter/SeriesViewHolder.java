/*
 * Holds one series row's info text view, stored as the row tag.
 */
package com.solletia.player.widget.adapter;

import android.widget.TextView;

class SeriesViewHolder {

	final SeriesAdapter adapter;
	TextView info;

	SeriesViewHolder(SeriesAdapter adapter) {
		this.adapter = adapter;
	}
}
