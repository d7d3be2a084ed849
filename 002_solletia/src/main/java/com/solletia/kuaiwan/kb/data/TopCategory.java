/*
 * Category read from JSON whose id comes from the "top_id" key. Unlike the other parsers here, it
 * throws JSONException to the caller instead of printing it.
 */
package com.solletia.kuaiwan.kb.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TopCategory {

	public String id;
	public String name;
	public String icon_url;
	
	public TopCategory(JSONObject json) throws JSONException {

		this.id = json.getString("top_id");
		this.name = json.getString("name");
		this.icon_url = json.getString("icon_url");
	}
}
