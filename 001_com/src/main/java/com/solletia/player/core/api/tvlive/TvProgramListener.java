/*
 * Turns a raw HTTP response for the program request into a ResultCallback outcome. A null or
 * wrongly typed response gives false with null data. Otherwise the parsed result is always passed
 * on, with the flag true only when ok is set and the data is non-empty.
 */
package com.solletia.player.core.api.tvlive;

import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.http.OnRequestListener;

public class TvProgramListener implements OnRequestListener {
	
	private ResultCallback<TvProgramResult> listener;
	final TvLiveApi owner;
	
	public TvProgramListener(TvLiveApi owner, ResultCallback<TvProgramResult> listener){
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResponse(String url, int responseCode, Object data,
			int reqType) {
		AppLog.info("TvLiveApi", "TvProgramListener onResponse url:" + url + " state:" + responseCode + " result");

		if (data == null || !(data instanceof TvProgramResult)) {
			AppLog.error("TvLiveApi", "result null or not TvProgrammResult:" + data);
			listener.onResult(false, null);
			return;
		}
		TvProgramResult result = (TvProgramResult) data;
		// For example, ok false with three items still gives false, and the callback still
		// receives the parsed result.
		boolean okret = result.ok && result.data != null && result.data.size() > 0;
		if (okret) {
			AppLog.info("TvLiveApi", "sucess");
		} else {
			AppLog.error("TvLiveApi", "failed, ret:" + result.ok + " data empty:"
					+ (result.data == null || result.data.size() == 0));
		}
		listener.onResult(okret, result);
	}

}
