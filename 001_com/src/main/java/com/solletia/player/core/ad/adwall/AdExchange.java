package com.solletia.player.core.ad.adwall;

import java.io.Serializable;

/**
 * 广告项的换取方式: type 为换取类型 (AppConfig.SUPPORTED_EXCHANGE_TYPES), value 为换得的数值。
 */
public class AdExchange implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public String value;
}
