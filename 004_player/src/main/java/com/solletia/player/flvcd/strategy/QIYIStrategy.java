/*
 * Resolves a video page in two requests plus one page fetch per part. The task 261 reply's
 * QiyiData is kept in firstResult, and its info URL is requested next. The task 272 reply's key is
 * XORed with the stored x2 value to build a query for each part URL. The text between the stored
 * ts and te markers in each fetched page is collected. KBFormatUtil joins those into one URL,
 * which is posted with the title and length to the listener on the main looper.
 */
package com.solletia.player.flvcd.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.flvcd.QIYIMovieItemInfo;
import com.solletia.player.core.api.mapping.flvcd.QiyiData;
import com.solletia.player.core.api.mapping.flvcd.QiyiSecondRequestData;
import com.solletia.player.flvcd.FlvcdApi;
import com.solletia.player.flvcd.FlvcdListener;
import com.solletia.player.flvcd.OnResponseKBFormatHashListener;
import com.solletia.player.flvcd.util.KBFormatUtil;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QIYIStrategy implements FlvcdAnalysisStrategy,OnRequestListener {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Sent as the user-agent header on each part fetch in the 272 branch.
	 */
	private final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_3; en-us) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16";
	private Context mContext;
	private OnResponseKBFormatHashListener onResponseHashListener;
	private String url;
	/**
	 * Holds the 261 reply for the 272 branch. It is not cleared after use, so a stray 272 reply
	 * would reuse it.
	 */
	private Object firstResult = null;

	public QIYIStrategy(Context context,OnResponseKBFormatHashListener onResponseHashListener,String url) {
		this.mContext = context;
		this.onResponseHashListener = onResponseHashListener;
		this.url = url;
	}

	/**
	 * In both tasks, state 1 inspects the result, state 2 posts STATE_TIME_OUT and other states
	 * post STATE_FAIL; other task IDs are ignored.
	 */
	@Override
	public void onResponse(String url, int state, Object result, int taskID) {

		switch (taskID) {
		
		case 261:			//第一次QIYI数据返回
			if (state == 1) {
				if (result instanceof QiyiData) {
					firstResult = result;	//保存返回结果
					String requestUrl = ((QiyiData)result).getInfo();		//第二次请求的url
					FlvcdApi.getQIYISecondData(mContext, this, requestUrl);		//进行第二次请求
				} else if (result != null && result.equals("error")) {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_NOTSUPPORT));
				}  else {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
				}
			} else if (state == 2) {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_TIME_OUT));
			} else {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
			}
			break;

		case 272:			//QIYI数据第二次请求状态监听
			if (state == 1) {
				// Without the stored QiyiData there is no part list and no markers, so this case
				// goes to the empty success result below.
				if (result instanceof QiyiSecondRequestData && firstResult instanceof QiyiData) {
					long firstKey = Long.valueOf(((QiyiData)firstResult).getX2());
					long secondKey = Long.valueOf(((QiyiSecondRequestData)result).getKey());
					// For example, x2 "6" and key "3" give 5, so each part is requested as its URL
					// plus "?v=5".
					long key = firstKey ^ secondKey;

					List<QIYIMovieItemInfo> vList = ((QiyiData)firstResult).getvList();	//主要需要当中的URL
					List<String> qiyiFinalDatas = new ArrayList<String>();		//保存获取的url,再通过KBFormatUtil进行拼接
					// The blocking GETs run on the thread that delivers onResponse. An item whose
					// GET throws IOException is reported as a failure and nothing else is sent. A
					// failed cut adds null.
					for(int i = 0; i < vList.size(); i++) {
						String rUrl = vList.get(i).getUrl() + "?v=" + key;
						String itemPage;
						try {
							Map<String, String> heads = new HashMap<String, String>();
							heads.put("user-agent", USER_AGENT);
							itemPage = WebUtils.doGet(rUrl, null, heads);		
							// ts and te come from the first reply and are the same for every part
							// in the loop.
							String ts = ((QiyiData)firstResult).getTs();
							String te = ((QiyiData)firstResult).getTe();
							String qvod = getFinalQiyiUrl(itemPage, ts, te);
							qiyiFinalDatas.add(qvod);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
							return;
						}
					}

					// qiyiFinalDatas follows vList order, with one entry per part, nulls included.
					String qvodUrl = KBFormatUtil.getQIYI2KBFormatUrl((QiyiData)firstResult, qiyiFinalDatas);
					int size;
					double pDuration = 0;
					try {
						pDuration = Double.parseDouble(((QiyiData)firstResult).getTotalDuration());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Truncates duration times 1000: "42.75" gives 42750, and an unparsable
					// duration leaves 0.
					size = (int)(pDuration * 1000);
					mHandler.post(new postQvodHashRunnable(((QiyiData)firstResult).getTitle(), size, qvodUrl));
				} else { 
					// A reply of the wrong type, or one arriving with no stored QiyiData, goes to
					// the success callback with a null title, size 0 and a null URL.
					mHandler.post(new postQvodHashRunnable(null, 0, null));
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
	 * Posts a success result to the main thread, and the listener null check happens at run time.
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
	 * Posts a failure state to the main thread, and the listener null check happens at run time.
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
	 * A false return from FlvcdApi is reported directly on the calling thread as
	 * STATE_NETWORD_UNSEARCHABLE.
	 */
	@Override
	public void doAnalysis() {
		boolean result = FlvcdApi.getQIYIData(mContext, this, url);
		if (!result && onResponseHashListener != null) 
			onResponseHashListener.onResponesFail(FlvcdListener.ResponseState.STATE_NETWORD_UNSEARCHABLE);

	}

	/** QIYI数据第二次请求数据解析方法 */
	public String getFinalQiyiUrl(String page, String startString, String endString) {
		// Returns null when startString is absent. When endString is missing after it, indexOf
		// gives -1, substring throws, and the catch leaves null. Example: "id=42&x" with "id=" and
		// "&" gives "42".
		String qvod = null;
		try {
			int start = page.indexOf(startString);
			if (start < 0)
				return null;
			// Only the first startString counts, and endString is searched from just after it, so
			// an earlier endString is ignored.
			page = page.substring(start + startString.length());
			qvod = page.substring(0, page.indexOf(endString));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return qvod;
	}
}
