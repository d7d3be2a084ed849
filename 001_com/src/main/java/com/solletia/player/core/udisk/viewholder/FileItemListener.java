/*
 * Callbacks from a FileItemViewHolder: a check-box toggle with its new state, or a tap on the row.
 */
package com.solletia.player.core.udisk.viewholder;

import android.view.View;

import com.solletia.player.core.udisk.FileItem;

public interface FileItemListener {
	public void onCheckChanged(View view, FileItem item, boolean checked);

	public void onItemClick(FileItemViewHolder holder, View view, FileItem item);
}
