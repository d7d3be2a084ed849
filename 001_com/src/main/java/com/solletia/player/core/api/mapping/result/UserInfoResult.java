package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Inherits ok and reason from BaseResult and adds the user info.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResult extends BaseResult
{
	public UserInfoData data;
}
