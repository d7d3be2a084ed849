/*
 * Parses the personal-info reply. When ok is true it reads the profile fields from data, including
 * username, balance, mobile, cookie and avatar. It then writes the online token to both
 * TempConstants.online_token and TempConstants.account_online_token.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonInfoMode extends BaseModel implements Serializable
{
	
	/**
	 * BaseModel is not Serializable, so ok, reason and the raw JSON are not serialized. After
	 * deserialization they hold the values set by BaseModel's no-arg constructor.
	 */
	private static final long serialVersionUID = -7355453104772116855L;


	public PersonInfoMode( )
	{
		
	}
	
	public PersonInfoMode(JSONObject jsObj){
		super( jsObj );
		
		try
		{
			if( ok )
			{
				JSONObject data = jsObj.getJSONObject("data");
				username  = data.getString("username");
				user_id = data.getString("user_id");
				nick = data.getString("nick");
				kuaibi = data.getString("kuaibi");
				mobile = data.getString("mobile");
				
				online_token = data.getString("online_token");
				
				cookie = data.getString("cookie");
				
				avatar_img = data.getString("avatar_img");
				
				// Both shared tokens are set only after every preceding key parsed, so a missing
				// key leaves both unchanged.
				TempConstants.online_token = online_token;
				
				TempConstants.account_online_token = online_token;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public String username;
	public String user_id;
	/*昵称*/
	public String nick;
	/*快币*/
	public String kuaibi;
	/*手机号*/
	public String mobile;
	/*在线口令*/
	public String online_token;
	/*luc cookie 数据*/
	public String cookie;
	/*头像图标*/
	public String avatar_img;
}
