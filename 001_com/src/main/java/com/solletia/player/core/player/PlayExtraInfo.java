package com.solletia.player.core.player;

/**
 * What the play screen hands the player with an address: where it came from (page, title, type),
 * whether it is private and when it was made.
 */
public class PlayExtraInfo {
	public String playPath;
	public boolean isPrivate;
	public long createTime = -1L;
	public String referTitle;
	public String referUrl;
	public int fromType;
}
