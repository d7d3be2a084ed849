package com.solletia.player.core.proxy;

/** A login or token answer: whether it succeeded, and the tokens it gave. */
public class PlayerResult {
	public boolean success;
	public Data data;

	public static class Data {
		public String accessToken;
	}
}
