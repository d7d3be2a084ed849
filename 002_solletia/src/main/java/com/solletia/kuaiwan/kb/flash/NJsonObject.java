/*
 * Wraps JSONObject so that reads never throw. Each getter returns the stored value, or a default
 * when the key is missing or the value has the wrong type: an empty string, 0, false, an empty
 * array or an empty object.
 */
package com.solletia.kuaiwan.kb.flash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject的子类，封装get操作
 * 
 */
public class NJsonObject extends JSONObject {

	public NJsonObject(String result) throws JSONException {
		super(result);
	}

	/**
	 * Copies by serialising the source and parsing the result again.
	 */
	public NJsonObject(JSONObject jsonObject) throws JSONException {
		super(jsonObject.toString());
	}

	public NJsonObject() {
		super();
	}

	@Override
	public String getString(String name) {
		try {
			return super.getString(name);
		} catch (Exception e) {
			return "";
		}

	}

	@Override
	public int getInt(String name) {
		try {
			return super.getInt(name);
		} catch (Exception e) {
			return 0;
		}

	}

	@Override
	public double getDouble(String name) {
		try {
			return super.getDouble(name);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public long getLong(String name) {
		try {
			return super.getLong(name);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public boolean getBoolean(String name) {
		try {
			return super.getBoolean(name);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return super.getJSONArray(name);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	@Override
	public NJsonObject getJSONObject(String name) throws JSONException {
		try {
			// Nested objects come back as NJsonObject, so reads on them are lenient too.
			return new NJsonObject(super.getJSONObject(name).toString());
		} catch (Exception e) {
			return new NJsonObject();
		}
	}

}
