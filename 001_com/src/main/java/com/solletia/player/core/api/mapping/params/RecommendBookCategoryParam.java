/*
 * Type 49 record made of eight int flag fields, each under its own numeric JSON key. The keys used
 * are 110 to 115 plus 124 and 125.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 首页推荐栏目统计，点击统计
 */
public class RecommendBookCategoryParam extends CommonStatBaseParam {
	public static final int TYPE = 49;

	public RecommendBookCategoryParam() {
		super();
		setType(TYPE);
	}

	@JsonProperty("114")
	public int isTr;

	@JsonProperty("115")
	public int isKbly;

	@JsonProperty("113")
	public int isKh;

	@JsonProperty("112")
	public int isQcxy;

	@JsonProperty("111")
	public int isWxxx;

	@JsonProperty("110")
	public int isCyhx;

	@JsonProperty("125")
	public int isJglz;

	@JsonProperty("124")
	public int isSsxs;
	
}
