/*
 * Parses the reply that issues a password reset token. When ok is true it reads username, user_id
 * and reset_verify from the nested data object. A missing key stops parsing, leaving the fields
 * read before it set.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

/**
 * 找回密码获得重置令牌好的返回数据结构
 * 
 */
public class FindPasswordModel extends BaseModel {
	public String username;
	public String user_id;
	/*重置令牌*/
	public String reset_verify;
	
	public FindPasswordModel( )
	{
		
	}
	
	public FindPasswordModel( JSONObject jsObj )
	{
		super( jsObj );
		try
		{
			if( ok )
			{
				JSONObject data = jsObj.getJSONObject("data");
				username = data.getString("username");
				user_id = data.getString("user_id");
				
				/*重置令牌*/
				reset_verify = data.getString("reset_verify");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
