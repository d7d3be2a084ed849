/*
 * Two flags: whether payment is made and whether an order exists.
 */
package com.solletia.player.core.api.mapping.result;

public class SpBindStatusData {
	public boolean is_pay;
	public boolean order_exist;
}
