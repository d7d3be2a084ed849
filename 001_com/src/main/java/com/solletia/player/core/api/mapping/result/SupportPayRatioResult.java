/*
 * BaseResult subclass whose data carries the raw rate JSON holder.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayRatioResult extends BaseResult {

	public SupportPayRatioData data;
}
