package com.solletia.kuaiwan.kb.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Rank {
	public String id;
	public String title = "";
	public String iconUrl = "";
	public String description = "";
	
	public Rank() {
	}
	
	/**
	 * title is read from the "name" key. If a key is missing, the fields after it keep their ""
	 * defaults, and id stays null if the first key fails.
	 */
	public Rank(JSONObject obj) {
		try {
			id = obj.getString("id");
			title = obj.getString("name");
			iconUrl = obj.getString("icon_img");
			description = obj.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
