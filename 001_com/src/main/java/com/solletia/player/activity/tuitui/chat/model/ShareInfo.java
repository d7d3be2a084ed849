package com.solletia.player.activity.tuitui.chat.model;

/**
 * What a room member shares, as the member's share message tells it.
 */
public class ShareInfo {
	public int shareCount;
}
