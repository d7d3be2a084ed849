/*
 * Parses the hardware login reply. When ok is true it reads the request token and key, the token's
 * expiry, the user identity and the online token from data. It then copies the online token into
 * the process-wide TempConstants.online_token.
 */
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
				JSONObject data = jsObj.getJSONObject("data");
				request_token  = data.getString("request_token");
				request_key  = data.getString("request_key");
				expire_tick  =  data.getInt("expire_tick");
				user_id = data.getString("user_id");
				is_authenticated = data.getBoolean("is_authenticated");
				nick = data.getString("nick");
				
				online_token = data.getString("online_token");
				// Runs only after every earlier key has parsed, so a malformed reply leaves the
				// shared online token unchanged.
				TempConstants.online_token = online_token;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
