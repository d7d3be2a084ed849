/*
 * Parses the reply to logging out and logging in again with the hardware. When ok is true it reads
 * msg, online_token, user_id, is_authenticated and nick from data, then publishes the new online
 * token to TempConstants.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

/**
 * 用来存储注销登陆和重新登陆后的在线口令   online_token
 * 
 */
public class LogoutAndLoginHard extends BaseModel {
	/*返回信息*/
	public String msg; 
	/*在线口令*/
	public String online_token;
	/*用户ID*/
	public String user_id;
	/*用户昵称*/
	public String nick;
	/*是否已通过实名认证*/
	public boolean is_authenticated;
	
	public LogoutAndLoginHard( )
	{
		
	}
	
	public LogoutAndLoginHard( JSONObject jsObj )
	{
		super( jsObj );

		try
		{
			if( ok )
			{
				JSONObject data = jsObj.getJSONObject("data");
				msg  = data.getString("msg");
				online_token  = data.getString("online_token");
				user_id = data.getString("user_id");
				is_authenticated = data.getBoolean("is_authenticated");
				nick = data.getString("nick");
				
				// Reached only if all five keys parsed. A missing key throws first and keeps the
				// previous shared token.
				TempConstants.online_token = online_token;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
