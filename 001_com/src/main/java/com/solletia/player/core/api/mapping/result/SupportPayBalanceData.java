/*
 * Balance payload in which amount is kept as a string rather than a number.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayBalanceData {
	public String amount;
}
