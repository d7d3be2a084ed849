/*
 * Holds the four views of one app grid cell so recycled cells skip repeated findViewById lookups.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * UI组件持有者
 */
class AppViewHolder {
	public ImageView iconView;
	public TextView sizeView;
	public TextView nameView;
	public ImageView checkView;
}
