package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 修改后的用户资料, the JSON that AlterUserInfoActivity hands back to the account screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo
{
	public String nick;
	public String birthDay;
	public String sex;
	public String provinceCode;
	public String provinceName;
	public String cityCode;
	public String cityName;
	public String head;
}
