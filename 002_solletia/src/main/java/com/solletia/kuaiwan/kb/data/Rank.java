/*
 * Ranking entry parsed from JSON, with the JSON "name" key stored as title. A parse failure is
 * printed and leaves the fields not yet read at their defaults.
 */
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
	
	public Rank(JSONObject json) {
		try {
			id = json.getString("id");
			title = json.getString("name");
			iconUrl = json.getString("icon_img");
			description = json.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
