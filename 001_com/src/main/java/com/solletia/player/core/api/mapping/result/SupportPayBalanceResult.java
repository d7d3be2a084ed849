/*
 * BaseResult subclass carrying a SupportPayBalanceData in its data field.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayBalanceResult extends BaseResult {
	public SupportPayBalanceData data;
}
