/*
 * Order amount and rate for mdo; rate defaults to 0.5 and amount to 0.
 */
package com.solletia.player.platform.core.mapping;

public class PayConfigMdo {
	public double orderAmout;
	public double rate = 0.5;
}
