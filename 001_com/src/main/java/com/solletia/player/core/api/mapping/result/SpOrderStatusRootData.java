/*
 * Second data level that pairs the is_pay flag with the nested SpOrderStatusData.
 */
package com.solletia.player.core.api.mapping.result;

public class SpOrderStatusRootData {

	public boolean is_pay;
	public SpOrderStatusData data;
}
