/*
 * BaseResult subclass that adds an SpBindStatusData payload in the data field.
 */
package com.solletia.player.core.api.mapping.result;

public class SpBindStatus extends BaseResult {
	public SpBindStatusData data;
}
