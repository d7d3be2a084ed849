package com.galmeto.meshow.room.webkit;

/** 聊天页面加载完成 */
public interface OnReadyListner {
	void onReady();
}
