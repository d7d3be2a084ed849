package com.solletia.player.core.proxy;

/** A login step's answer, with the token it gave. */
public class PlayerResultExtended extends PlayerResult {
	public String token;
}
