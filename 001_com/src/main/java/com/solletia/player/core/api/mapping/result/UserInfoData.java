package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户资料 as the user info server returns it; sex is "1" for male, "0" for female, province and
 * city are codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoData
{
	public String nick;
	public String sex;
	public String birthday;
	public String province;
	public String city;
	public String image;
}
