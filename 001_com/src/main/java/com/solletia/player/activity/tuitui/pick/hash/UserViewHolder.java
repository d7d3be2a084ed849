/*
 * Caches a user row's child views in the row's tag, so ChooseUserAdapter.getView binds recycled
 * rows without findViewById.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
	final ChooseUserAdapter adapter;
	ImageView checkIcon;
	ImageView avatarView;
	ImageView sexIcon;
	TextView nameView;
	TextView addressView;
	
	UserViewHolder(ChooseUserAdapter adapter) {
		this.adapter = adapter;
	}

}
