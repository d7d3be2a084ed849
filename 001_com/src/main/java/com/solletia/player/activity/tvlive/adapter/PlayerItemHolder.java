/*
 * Holds the views of one player program row; it is stored as the row's tag so a recycled row can
 * be rebound without looking its views up again.
 */
package com.solletia.player.activity.tvlive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PlayerItemHolder {
	public View rootView;
	public TextView timeView;
	public TextView nameView;
	public ImageView playingIcon;
}
