/*
 * Resolves a video page in two steps. The task 260 reply supplies PPTVData, which is kept in
 * firstResult, and its info URL is fetched next. The task 265 reply is an XmlHashMap that gives a
 * server host, and that host turns the stored data into part URLs for KBFormatUtil. The title, the
 * length and the built URL go to an OnResponseKBFormatHashListener. Every result or failure from
 * onResponse is posted to the main looper.
 */
package com.solletia.player.flvcd.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.flvcd.PPTVData;
import com.solletia.player.flvcd.FlvcdApi;
import com.solletia.player.flvcd.FlvcdListener;
import com.solletia.player.flvcd.OnResponseKBFormatHashListener;
import com.solletia.player.flvcd.util.KBFormatUtil;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.xml.XmlHashMap;
import com.solletia.player.utils.xml.XmlNode;

public class PPTVStrategy implements FlvcdAnalysisStrategy,OnRequestListener {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private OnResponseKBFormatHashListener onResponseHashListener;
	private String url;
	/**
	 * Shared between the 260 and 265 branches; it is only overwritten by a later 260 reply.
	 */
	private Object firstResult = null;

	public PPTVStrategy(Context context,OnResponseKBFormatHashListener onResponseHashListener,String url) {
		this.mContext = context;
		this.onResponseHashListener = onResponseHashListener;
		this.url = url;
	}

	/**
	 * For both tasks, state 1 inspects the result, state 2 posts STATE_TIME_OUT and anything else
	 * posts STATE_FAIL. Unknown task IDs do nothing.
	 */
	@Override
	public void onResponse(String url, int state, Object result, int taskID) {
		switch (taskID) {

		case 260:		//第一次PPTV数据返回
			if (state == 1) {
				if (result instanceof PPTVData) {
					// Kept before the second request is issued, because the 265 branch builds
					// everything from it.
					firstResult = result;	//保存返回结果
					String requestUrl = ((PPTVData)result).getInfo();		//第二次请求的url
					FlvcdApi.getPPTVSecondData(mContext, this, requestUrl);		//进行第二次请求
				} else if (result != null && result.equals("error")) {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_NOTSUPPORT));
				} else {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
				}
			} else if (state == 2) {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_TIME_OUT));
			} else {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
			}
			break;

		case 265:		//PPTV数据第二次请求数据返回
			if (state == 1) {
				// A reply of the wrong type, or one arriving before any PPTVData was stored, ends
				// as STATE_FAIL.
				if (result instanceof XmlHashMap && firstResult instanceof PPTVData) {
					XmlHashMap map = (XmlHashMap) result;
					// The first server_host node under root supplies the host used for every part
					// URL.
					String infoHost = ((XmlNode)map.getListByKey("root", "server_host").get(0)).getValue();
					String[] pptvUrls = ((PPTVData)firstResult).getInfoUrls(infoHost);
					String qvodUrl = KBFormatUtil.getPPTV2KBFormatUrl((PPTVData)firstResult, pptvUrls);
					int size;
					double pDuration = 0;
					try {
						pDuration = Double.parseDouble(((PPTVData)firstResult).getTotalDuration());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Truncating product: a duration of "1800.5" gives size 1800500, and
					// unparsable text gives 0.
					size = (int)(pDuration * 1000);
					mHandler.post(new postQvodHashRunnable(((PPTVData)firstResult).getTitle(), size, qvodUrl));
				} else {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
				}
			} else if (state == 2) {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_TIME_OUT));
			} else {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
			}
			break;


		default:
			break;
		}
	}

	/**
	 * Posts a success result to the main thread, where the listener is checked for null before the
	 * call.
	 */
	private class postQvodHashRunnable implements Runnable{
		String name;
		int size;
		String url;
		public postQvodHashRunnable(String name, int size, String url) {
			this.name = name;
			this.size = size;
			this.url = url;
		}
		@Override
		public void run() {
			if (onResponseHashListener != null)
				onResponseHashListener.onResponseQvodHash(name, size, url);
		}

	}

	/**
	 * Posts a failure state to the main thread, with the same null check when it runs.
	 */
	private class postFailRunnable implements Runnable{
		FlvcdListener.ResponseState state;

		public postFailRunnable(FlvcdListener.ResponseState state) {
			this.state = state;
		}

		@Override
		public void run() {
			if (onResponseHashListener != null)
				onResponseHashListener.onResponesFail(state);
		}
	}

	/**
	 * A false return is reported synchronously on the caller's thread rather than through the
	 * handler.
	 */
	@Override
	public void doAnalysis() {
		boolean result = FlvcdApi.getPPTVData(mContext, this, url);
		if (!result && onResponseHashListener != null) 
			onResponseHashListener.onResponesFail(FlvcdListener.ResponseState.STATE_NETWORD_UNSEARCHABLE);	

	}
}
