/*
 * Parses a password-recovery reply by mobile. It reads data.username only when ok is true, so
 * username stays null on failure or when the body has no data object.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

/**
 * 找回密码获得重置令牌好的返回数据结构
 * 
 */
public class FindPasswordByMobile extends BaseModel {
	/*用户名*/
	public String username;
	
	public FindPasswordByMobile( )
	{
		
	}
	
	public FindPasswordByMobile(JSONObject jsObj){
		super( jsObj );

		try
		{
			if( ok )
			{
				JSONObject data = jsObj.getJSONObject("data");
				username  = data.getString("username");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
