/*
 * Order details, all kept as strings: send text, phone and send numbers, and two times.
 */
package com.solletia.player.core.api.mapping.result;

public class SpOrderStatusData {

	public String send_text;
	public String phone_num;
	public String send_num;
	public String produce_time;
	public String end_time;
}
