package com.zalratec.epubreader.cm.downloader.cm;

import android.content.Context;

import com.zalratec.epubreader.utils.http.CMHttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;

/** One request to the CM server, logging in first when the server asks for it. */
public class CMBizHttpConnect {
	private final RequestParcelable request;
	private final Context context;
	private String body;

	public CMBizHttpConnect(RequestParcelable request, Context context) {
		this.request = request;
		this.context = context;
	}

	public void connect() {
		body = new CMHttpConnect(context).connectWithLogin(request);
	}

	public String getResponseBody() {
		return body;
	}
}
