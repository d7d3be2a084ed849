/*
 * Stat record of type 67 that carries one connection result code under key 150, with the meanings
 * listed on the field.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 电信wifi使用频率
 * 
 */
public class ChinaNetWifiRateParam extends CommonStatBaseParam {
	public static final int TYPE = 67;
	public ChinaNetWifiRateParam() {
		setType(TYPE);
	}
	/**
	 * 连接结果类型： 0:没有注册电信wifi账号；1:连接成功；2:连接失败；-1:无网络；-2:用户取消
	 */
	@JsonProperty("150")
	public int connResult;

}
