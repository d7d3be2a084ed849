package com.solletia.player.platform.core.mapping;

/**
 * 支付配置开关
 */

public class PayConfigSwitch {
	/**
	 * 网银类型
	 */
	public int unionPayType;
}
