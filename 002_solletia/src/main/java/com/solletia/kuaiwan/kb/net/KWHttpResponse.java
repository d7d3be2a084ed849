package com.solletia.kuaiwan.kb.net;

import com.solletia.kuaiwan.kb.flash.NJsonObject;

import org.json.JSONException;

/**
 * The server's answer; jsonResult stays null when the body is not a JSON object.
 */
public class KWHttpResponse {

	public String result;
	public NJsonObject jsonResult;

	public KWHttpResponse(String result) {
		this.result = result;
		try {
			jsonResult = new NJsonObject(result);
		} catch (JSONException e) {
			jsonResult = null;
		}
	}
}
