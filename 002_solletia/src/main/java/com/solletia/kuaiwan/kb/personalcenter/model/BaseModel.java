/*
 * Parses the shared ok and reason fields of a JSON reply and keeps the raw JSON text for
 * toString(). If a key is missing, it prints the stack trace instead of throwing.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import org.json.JSONObject;

public class  BaseModel 
{
	public boolean ok;
	public String reason;
	
	private String toString;
	
	public BaseModel( )
	{
		
	}
	
	public BaseModel( JSONObject jsObj )
	{
		toString = jsObj.toString();
		try
		{
			ok = jsObj.getBoolean("ok");
			reason = jsObj.getString("reason");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String toString()
	{
		// Objects built with the no-arg constructor return null here, because only the JSON
		// constructor sets this field.
		return toString;	
	}
}
