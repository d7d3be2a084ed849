/*
 * The child views of one grid cell, kept in the cell's tag by getView.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import android.widget.ImageView;
import android.widget.TextView;

public class PictureViewHolder {
	ImageView thumbView;
	ImageView typeIcon;
	ImageView checkView;
	TextView durationView;
	TextView sizeView;
}
