package com.galmeto.meshow.room;

import com.galmeto.meshow.room.webkit.RoomMember;

/** 点击房间成员 */
public interface IconClickListener {
	void onIconClick(RoomMember member);
}
