/*
 * Channel switches that apply to the vip business.
 */
package com.solletia.player.platform.core.mapping;

public class PayConfigBusiness {
	public PayConfigChannel vip;
}
