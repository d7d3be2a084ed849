package com.solletia.player.widget.adapter;

/**
 * 列表项下载按钮点击监听
 */
public interface ItemClickListener {
	void onDownloadClick(int pos);
}
