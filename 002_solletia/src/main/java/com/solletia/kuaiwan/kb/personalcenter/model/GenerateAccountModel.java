/*
 * Parses a reply that carries a system-assigned username. The username is read from data.username
 * only when ok is true; otherwise it stays null.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

public class GenerateAccountModel extends BaseModel
{
	/*系统分发的用户名*/
	public String username;
	
	public GenerateAccountModel( )
	{
		
	}
	
	public GenerateAccountModel( JSONObject jsObj )
	{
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
