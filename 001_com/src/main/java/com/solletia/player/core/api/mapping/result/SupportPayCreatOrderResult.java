/*
 * BaseResult subclass that wraps the created order details in data.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayCreatOrderResult extends BaseResult {
	public SupportPayCreatOrderData data;
}
