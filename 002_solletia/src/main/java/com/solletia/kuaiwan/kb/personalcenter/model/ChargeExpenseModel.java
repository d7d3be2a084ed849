/*
 * Copies one charge record's order number, amount, time, payment channel and game name from an
 * NJsonObject. Every value is read with getString, so amount and time stay text rather than
 * numbers.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import com.solletia.kuaiwan.kb.flash.NJsonObject;

public class ChargeExpenseModel {
	/*订单ID,格式：用户ID_订单编号*/
	public String order_num;
	/*订单金额*/
	public String amount;
	/*充值时间*/
	public String time;
	/*充值渠道*/
	public String payment;
	/*游戏名称*/
	public String game_name;
	
	public ChargeExpenseModel(NJsonObject obj){
		//订单ID,格式：用户ID_订单编号
		order_num = obj.getString("order_num");
 		//订单金额
		amount = obj.getString("amount");
 		//充值时间
		time = obj.getString("time");
 		//充值渠道
		payment = obj.getString("payment");
 		
		/*游戏名称*/
		game_name = obj.getString("game_name");
	}
}
