package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

public class LoginHardModel extends BaseModel{

	/*请求令牌*/
	public String request_token;
	/*请求密钥*/
	public String request_key;
	/*请求令牌有效期*/
	public int expire_tick;
	/*用户ID*/
	public String user_id;
	/*用户昵称*/
	public String nick;
	/*是否已通过实名认证*/
	public boolean is_authenticated;
	/*在线令牌*/
	public String online_token;
	
	public LoginHardModel( )
	{
		
	}
	
	public LoginHardModel( JSONObject jsObj )
	{
		super( jsObj );
		
		try
		{
			if( ok )
			{
				JSONObject obj = jsObj.getJSONObject("data");
				request_token  = obj.getString("request_token");
				request_key  = obj.getString("request_key");
				expire_tick  =  obj.getInt("expire_tick");
				user_id = obj.getString("user_id");
				is_authenticated = obj.getBoolean("is_authenticated");
				nick = obj.getString("nick");
				
				online_token = obj.getString("online_token");
				TempConstants.online_token = online_token;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
