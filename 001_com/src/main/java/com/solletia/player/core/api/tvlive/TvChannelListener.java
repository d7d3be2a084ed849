/*
 * Turns a raw HTTP response for the channel request into a ResultCallback outcome. A null or
 * wrongly typed response gives false with null data. Otherwise the parsed result is always passed
 * on, with the flag true only when ok is set and the data is non-empty.
 */
package com.solletia.player.core.api.tvlive;

import com.solletia.player.core.api.mapping.result.TvChannelResult;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.http.OnRequestListener;

public class TvChannelListener implements OnRequestListener {
	
	private ResultCallback<TvChannelResult> listener;
	final TvLiveApi owner;
	
	public TvChannelListener(TvLiveApi owner, ResultCallback<TvChannelResult> listener){
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResponse(String url, int responseCode, Object data,
			int reqType) {
		AppLog.info("TvLiveApi", "TvChannelListener onResponse url:" + url + " state:" + responseCode + " result");

		if (data == null || !(data instanceof TvChannelResult)) {
			AppLog.error("TvLiveApi", "result null or not TvChannelResult:" + data);
			listener.onResult(false, null);
			return;
		}
		TvChannelResult result = (TvChannelResult) data;
		// For example, ok true with an empty data list gives false, but the caller still gets the
		// result object and can inspect it.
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
