package com.solletia.kuaiwan.kb.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TopCategory {

	public String id;
	public String name;
	public String icon_url;
	
	/**
	 * A missing key throws to the caller, so no partly filled object is ever returned. id is read
	 * from "top_id".
	 */
	public TopCategory(JSONObject obj) throws JSONException {

		this.id = obj.getString("top_id");
		this.name = obj.getString("name");
		this.icon_url = obj.getString("icon_url");
	}
}
