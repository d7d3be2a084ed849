package com.galmeto.meshow.room.webkit;

/** 点击聊天中的链接 */
public interface OnUrlClickListner {
	void onClick(String url);
}
