package com.solletia.player.activity.tuitui.room;

/**
 * Told when the user leaves (or, as its owner, closes) the room from the member list.
 */
public interface RoomListener {
	void onLeaveRoom();
}
