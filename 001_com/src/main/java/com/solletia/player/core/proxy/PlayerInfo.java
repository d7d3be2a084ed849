package com.solletia.player.core.proxy;

/** The host's user as the login needs it. */
public class PlayerInfo {
	public String userName;
	public String password;
	public int loginType;
}
