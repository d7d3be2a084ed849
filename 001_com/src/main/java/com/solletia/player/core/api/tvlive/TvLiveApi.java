/*
 * Starts the channel and program list requests. Each request gets a JsonDataParser for its result
 * type and a listener that converts the response into a ResultCallback call. Both methods return
 * whatever HttpConnectManager.doGet returns and deliver the data later through the callback.
 */
package com.solletia.player.core.api.tvlive;

import android.content.Context;

import com.solletia.player.core.api.mapping.result.TvChannelResult;
import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

public class TvLiveApi {

	public boolean getChannels(Context context,
			ResultCallback<TvChannelResult> listener) {
		AppLog.debug("TvLiveApi", "requestChannels");
		// The callback is checked before the request is built, because the listener would
		// otherwise fail later when it calls a null callback.
		if (listener == null) {
			throw new IllegalArgumentException("listener not set");
		}
		String uri = "http://zhibo.m.vodservice.example/api/homebrew_channel/";
		Request request = new Request(uri);
		request.setOnRequestListener(new TvChannelListener(this, listener));
		request.setParser(new JsonDataParser(TvChannelResult.class));
		return HttpConnectManager.getInstance(context).doGet(request);
	}
	/**
	 * The channel id is appended as-is to the path, with no encoding.
	 */
	public boolean getPrograms(Context context,String id, ResultCallback<TvProgramResult> listener) {
		AppLog.debug("TvLiveApi", "reqeustProgram");
		if (listener == null) {
			throw new IllegalArgumentException("listener not set");
		}
		String uri = "http://zhibo.m.vodservice.example/api/homemade_program_list/" + id;
		Request request = new Request(uri);
		request.setOnRequestListener(new TvProgramListener(this, listener));
		request.setParser(new JsonDataParser(TvProgramResult.class));
		// A true return only reports what doGet returned. The actual outcome always arrives
		// through the callback.
		return HttpConnectManager.getInstance(context).doGet(request);
	}
	
}
