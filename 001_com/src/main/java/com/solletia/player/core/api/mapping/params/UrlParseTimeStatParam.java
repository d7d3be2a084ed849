/*
 * Statistic of type 41 for page parse time and parse way. Both are exposed to Jackson through
 * accessors under keys 101 and 100.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 网页解析耗时
 * 
 */
public class UrlParseTimeStatParam extends CommonStatBaseParam {

	/**
	 * The PARSE_TYPE_ constants are the values meant for parseWay.
	 */
	public static final int TYPE = 41;
	
	/**被动解析*/	
	public static final int PARSE_TYPE_PASSIVE = 1;	
	/**主动解析*/
	public static final int PARSE_TYPE_INITIATIVE = 2;	
	/**远程服务器获取下载地址*/
	public static final int PARSE_TYPE_SERVER = 3;
	
	/**解析耗时*/
	private long parseTime;
	/**解析方式*/
	private int parseWay;
	
	public UrlParseTimeStatParam() {
		setType(TYPE);
	}
	
	/**
	 * 解析耗时
	 * @return
	 */
	@JsonProperty("101")
	public long getParseTime() {
		// parseTime is a long here, while TheaterParseStatParam sends its parse time under the
		// same key 101 as an int.
		return parseTime;
	}
	
	/**
	 * 解析耗时
	 * @param parseTime
	 */
	@JsonProperty("101")
	public void setParseTime(long parseTime) {
		this.parseTime = parseTime;
	}
	
	/**
	 * 解析方式
	 * @return
	 */
	@JsonProperty("100")
	public int getParseWay() {
		return parseWay;
	}
	
	/**
	 * 解析方式
	 * @param parseWay
	 */
	@JsonProperty("100")
	public void setParseWay(int parseWay) {
		this.parseWay = parseWay;
	}
}
