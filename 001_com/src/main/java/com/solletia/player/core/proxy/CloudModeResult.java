package com.solletia.player.core.proxy;

/**
 * Results of opening cloud mode.
 */
public class CloudModeResult {
	public static final int SUCCESS = 0;
	public static final int NOT_LOGIN = 1;
	public static final int FAILED = 2;
}
