/*
 * Holds one folder row's name text and checkbox, stored as the row view's tag.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelectFolderViewHolder {

	final SelectFolderAdapter adapter;
	TextView title;
	ImageView checkBox;

	SelectFolderViewHolder(SelectFolderAdapter adapter) {
		this.adapter = adapter;
	}
}
