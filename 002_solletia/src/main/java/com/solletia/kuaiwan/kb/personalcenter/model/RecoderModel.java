/*
 * Parses a record reply's ok and reason. When ok is true it also requires a data object, printing
 * the stack trace if that object is absent. The constructor does not set date, desc, time or
 * desc2.
 */
package com.solletia.kuaiwan.kb.personalcenter.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 充值model
 * 
 */
public class RecoderModel extends BaseModel implements Serializable
{
	private static final long serialVersionUID = 329198164446056987L;
	
	public RecoderModel( )
	{
		
	}
	
	public RecoderModel( JSONObject jsObj )
	{
		super( jsObj );
		try
		{
			if( ok )
			{
				jsObj.getJSONObject("data");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String date;
	public String desc;
	public String time;
	public String desc2;
}
