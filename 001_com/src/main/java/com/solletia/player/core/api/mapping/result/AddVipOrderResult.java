/*
 * Adds an AddVipOrderData payload to the ok flag and reason inherited from BaseResult.
 */
package com.solletia.player.core.api.mapping.result;

public class AddVipOrderResult extends BaseResult
{
	public AddVipOrderData data;
}
