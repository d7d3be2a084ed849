package com.galmeto.meshow.room.webkit;

/** 点击聊天中的用户名 */
public interface OnPersonClickListner {
	void onClick(int userId, String name);
}
