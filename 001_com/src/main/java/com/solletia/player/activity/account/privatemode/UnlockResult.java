/*
 * Integer result codes that unlock controllers report to onUnlockFinished.
 */
package com.solletia.player.activity.account.privatemode;

public class UnlockResult {
	public static int SUCCESS = 256;
	public static int CANCELED = 257;
	public static int LOCKED_OUT = 258;
}
