/*
 * Maps a numeric pay-way id to a new payment channel wired to the given callback, and passes the
 * id on as the channel's payType. Ids 1 to 10 are recognised. Some ids share a class: 2 and 3 both
 * give a WAP Alipay channel, and 4 to 6 all give a phone-card channel, told apart only by payType.
 */
package com.solletia.player.platform.core.pay.channel;

import com.solletia.player.platform.core.pay.channel.alipay.AlipayPayChannel;
import com.solletia.player.platform.core.pay.channel.alipay.AlipayWapPayChannel;
import com.solletia.player.platform.core.pay.channel.mdo.MdoPayChannel;
import com.solletia.player.platform.core.pay.channel.phonecard.PhoneCardPayChannel;
import com.solletia.player.platform.core.pay.channel.qvod.QvodMoneyPayChannel;
import com.solletia.player.platform.core.pay.channel.rdo.RdoPayChannel;
import com.solletia.player.platform.core.pay.channel.unpay.UnPayChannel;

/**
 * 支付类返回器类
 * 
 */
public class PayChannelFactory {

	/**
	 * 根据支付类型与支付事件回调返回对应的支付类
	 */
	public static PayChannel getPayChannel(int payWayId, IOnHandlerPay iOnHandlerPay) {
		PayChannel payChannel = null;
		
		switch (payWayId) {
			case 1:
				payChannel = new AlipayPayChannel(1, iOnHandlerPay);
				break;
				
			case 2:
				payChannel = new AlipayWapPayChannel(2, iOnHandlerPay);
				break;
				
			case 3:
				payChannel = new AlipayWapPayChannel(3, iOnHandlerPay);
				break;
				
			case 4:
				payChannel = new PhoneCardPayChannel(4, iOnHandlerPay);
				break;
				
			case 5:
				payChannel = new PhoneCardPayChannel(5, iOnHandlerPay);
				break;
				
			case 6:
				payChannel = new PhoneCardPayChannel(6, iOnHandlerPay);
				break;
				
			case 7:
				payChannel = new QvodMoneyPayChannel(7, iOnHandlerPay);
				break;
				
			case 8:
				payChannel = new MdoPayChannel(8, iOnHandlerPay);
				break;
				
			case 9:
				payChannel = new UnPayChannel(9, iOnHandlerPay);
				break;
				
			case 10:
				payChannel = new RdoPayChannel(10, iOnHandlerPay);
				break;
				
			// Any other id, including 0 or a negative one, returns null, so callers must check the
			// result before calling pay.
			default:
				break;
		}
		return payChannel;
	}

}
