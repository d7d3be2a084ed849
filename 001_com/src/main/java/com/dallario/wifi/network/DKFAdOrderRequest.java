/*
 * Asks the ad manager URL for an ad for one ad space. The form includes the space code, the
 * requested width and height, the application and terminal codes, and location, device and cell
 * identifiers. Width and height are passed through as the strings given to the constructor. No
 * signature is produced, and as a plain HttpPostRequest it declares no activation dependency.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFAdOrderRequest extends HttpPostRequest {
	String adSpaceCode;
	String adWidth;
	String adHeight;
	
	public DKFAdOrderRequest(StateCache cache, 
			String adSpaceCode, String adWidth, String adHeight) {
		super(cache);
		
		this.adSpaceCode = adSpaceCode;
		this.adWidth = adWidth;
		this.adHeight = adHeight;
	}

	@Override
	protected String getServerName() {
		return cache.getAdManagerUrl();
	}

	@Override
	protected String getSignature(String time) {
		// Returns null because ad requests carry no signature.
		return null;
	}

	@Override
	public String getSubUrl() {
		return "/adservice/service/foreign/AdDisplayServlet";
	}
	
	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("applicationCode", cache.getApplicationCode()));
		// The cached term code goes out as terminalCode. Since this request declares no activation
		// dependency, that value may still be null when it is sent.
		params.add(new BasicNameValuePair("terminalCode", cache.getTermCode()));
		params.add(new BasicNameValuePair("adSpaceCode", adSpaceCode));
		params.add(new BasicNameValuePair("adWidth", adWidth));
		params.add(new BasicNameValuePair("adHeight", adHeight));
		params.add(new BasicNameValuePair("longitude", cache.getLongitude() +""));
		params.add(new BasicNameValuePair("latitude", cache.getLatitude()+""));
		params.add(new BasicNameValuePair("imei", cache.getImei()));
		params.add(new BasicNameValuePair("mac", cache.getMacAddress()));
		params.add(new BasicNameValuePair("mcc", cache.getMcc()));
		params.add(new BasicNameValuePair("mnc", cache.getMnc()));
		params.add(new BasicNameValuePair("lac", cache.getLac() +""));
		params.add(new BasicNameValuePair("cid", cache.getCid() + ""));
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
