/*
 * Parses one user comment from a JSON object, logging every key name it receives before reading
 * the fixed fields. toString gives a short form for logs. Any failure is printed and leaves the
 * fields not yet read null.
 */
package com.solletia.kuaiwan.kb.data;

import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable {

	public String id;
	public String author;
	public String device_name;
	public String time;
	public String content;
	public int rating;
	
	public Comment () {
	}
	
	public Comment (JSONObject json) {
		try {
			JSONArray arr = json.names();
			for(int i = 0; i < arr.length(); i++) {
				String tmp = (String) arr.get(i);
				LogUtil.w("Comment", "Comment(JSONObject obj)", "name = " + tmp);
			}
			
			id = json.getString("id");
			author = json.getString("author");
			device_name = json.getString("device_name");
			time = json.getString("time");
			content = json.getString("content");
			// A fractional rating is truncated by the cast, so 3.5 becomes 3.
			rating = (int) json.getDouble("rating");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "author=" + author + "," +
			"device_name=" + device_name + "," +
			"content=" + content + "," +
			"rating=" + rating;
	}
	
}
