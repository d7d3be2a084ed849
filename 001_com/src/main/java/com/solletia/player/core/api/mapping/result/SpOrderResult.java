/*
 * BaseResult subclass whose data field holds an SpOrderStatusRootData.
 */
package com.solletia.player.core.api.mapping.result;

public class SpOrderResult extends BaseResult {

	public SpOrderStatusRootData data;
}
