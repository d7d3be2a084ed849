package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户资料查询的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResult extends BaseResult
{
	public UserInfoData data;
}
