package com.solletia.player.widget.adapter;

/**
 * 收藏夹编辑模式下一项的删除和编辑按钮
 */
public interface BookmarkItemListener {
	void onItemDeleteClick(int position);

	void onItemEditClick(int position);
}
