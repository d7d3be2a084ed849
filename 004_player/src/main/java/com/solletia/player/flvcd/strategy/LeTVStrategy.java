/*
 * Resolves a video page through two requests and reports a title, a length and a KB-format URL to
 * an OnResponseKBFormatHashListener. doAnalysis sends the first request. A task 258 reply with
 * LeTVData is kept in firstResult, and its info URL is requested next. The task 263 reply is then
 * combined with the stored data by KBFormatUtil. Every outcome from onResponse is posted to the
 * main looper, so listener calls land on the main thread.
 */
package com.solletia.player.flvcd.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.flvcd.LeTVData;
import com.solletia.player.core.api.mapping.flvcd.LetvSecondRequestData;
import com.solletia.player.flvcd.FlvcdApi;
import com.solletia.player.flvcd.FlvcdListener;
import com.solletia.player.flvcd.OnResponseKBFormatHashListener;
import com.solletia.player.flvcd.util.KBFormatUtil;
import com.solletia.player.utils.http.OnRequestListener;

public class LeTVStrategy implements FlvcdAnalysisStrategy, OnRequestListener{

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Context mContext;
	private OnResponseKBFormatHashListener onResponseHashListener;
	private String url;
	/**
	 * Set only by the 258 branch and read by the 263 branch; a 263 reply with no stored LeTVData
	 * is reported as STATE_FAIL.
	 */
	private Object firstResult = null;

	public LeTVStrategy(Context context,OnResponseKBFormatHashListener onResponseHashListener,String url) {
		this.mContext = context;
		this.onResponseHashListener = onResponseHashListener;
		this.url = url;
	}

	/**
	 * In both tasks, state 1 means the result is inspected, state 2 is reported as STATE_TIME_OUT
	 * and any other state as STATE_FAIL. Other task IDs are ignored.
	 */
	@Override
	public void onResponse(String url, int state, Object result, int taskID) {
		switch (taskID) {

		case 258:
			if (state == 1) {
				if (result instanceof LeTVData) {
					//成功获取第二次请求的URL
					firstResult = result;
					String requestUrl = ((LeTVData)result).getInfoUrl();	//第二次请求地址
					FlvcdApi.getLeTVSecondData(mContext, this, requestUrl);
				} else if (result != null && result.equals("error")){
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_NOTSUPPORT));   
				} else {		//获取不到第二次请求地址，回调空结果
					mHandler.post(new postQvodHashRunnable(null, 0, null));
				}
			} else if (state == 2) {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_TIME_OUT));
			} else {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
			}
			break;

		case 263:	//第二次请求乐视数据
			if (state == 1) {
				if (result instanceof LetvSecondRequestData && firstResult instanceof LeTVData) {
					String qvodUrl = KBFormatUtil.getLeTV2KBFormatUrl((LeTVData)firstResult, (LetvSecondRequestData)result);
					int size;
					double pDuration = 0;
					try {
						pDuration = Double.parseDouble(((LeTVData)firstResult).getTotalDuration());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Duration times 1000, truncated: "95.25" gives 95250, and an unparsable text
					// leaves 0.
					size = (int)(pDuration * 1000);
					mHandler.post(new postQvodHashRunnable(((LeTVData)firstResult).getTitle(), size, qvodUrl));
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
	 * Delivers a result on the main thread, and the listener null check happens when it runs.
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
	 * Delivers a failure state on the main thread, and checks the listener for null at run time.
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
	 * A false return from FlvcdApi is reported at once on the caller's thread as
	 * STATE_NETWORD_UNSEARCHABLE; that call is not posted to the handler.
	 */
	@Override
	public void doAnalysis() {
		boolean result = FlvcdApi.getLeTVData(mContext, this, url);

		if (!result && onResponseHashListener != null) 
			onResponseHashListener.onResponesFail(FlvcdListener.ResponseState.STATE_NETWORD_UNSEARCHABLE);

	}
}
