/*
 * Turns a page URL into one KB-format play URL, with a title and a length, and reports the outcome
 * to an OnResponseKBFormatHashListener. doAnalysis starts the first request through FlvcdApi, and
 * replies come back into onResponse keyed by task ID. A task 257 reply carrying DefaultData is
 * converted at once. One carrying QiyiData is kept in firstResult and followed by a second
 * request, whose task 272 reply finishes the work by fetching one page per item. Results and
 * failures are posted to the main looper, except the failure doAnalysis reports itself when
 * FlvcdApi returns false.
 */
package com.solletia.player.flvcd.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.flvcd.DefaultData;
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

public class DefaultStrategy implements FlvcdAnalysisStrategy,OnRequestListener {

	/**
	 * Sent as the user-agent header on each per-item GET in the task 272 branch.
	 */
	private final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_3; en-us) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16";
	/**
	 * Bound to the main looper, so every listener call posted from onResponse runs on the main
	 * thread, whatever thread delivered the reply.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private OnResponseKBFormatHashListener onResponseHashListener;
	private String url;
	/**
	 * Holds the QiyiData from the 257 reply until the 272 reply is handled; it is assigned only in
	 * the 257 branch and never cleared, so a later 272 reply reads the last one stored.
	 */
	private Object firstResult = null;

	public DefaultStrategy(Context context,OnResponseKBFormatHashListener onResponseHashListener,String url) {
		this.mContext = context;
		this.onResponseHashListener = onResponseHashListener;
		this.url = url;
	}

	/**
	 * Only tasks 257 and 272 are handled and any other ID is ignored. In both, state 1 goes on to
	 * inspect the result, state 2 reports STATE_TIME_OUT and every other state reports STATE_FAIL.
	 */
	@Override
	public void onResponse(String url, int state, Object result, int taskID) {

		switch (taskID) {
		case 257:
			if (state == 1) {
				if (result instanceof DefaultData) {
					
					// A DefaultData with no list counts as a failure and is not converted.
					if (((DefaultData)result).getList() == null){
						mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
						return;
					}
					
					String qvodUrl = KBFormatUtil
							.getDefault2KBFormatUrl((DefaultData) result);
					int size;
					double pDuration = 0;
					try {
						pDuration = Double
								.parseDouble(((DefaultData) result).getTotalDuration());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Scales to thousandths and truncates: a duration of "12.5" gives 12500 and
					// "7.0004" gives 7000, while an unparsable duration leaves pDuration at 0 and
					// so size 0.
					size = (int) (pDuration * 1000);
					mHandler.post(new postQvodHashRunnable(
							((DefaultData) result).getTitle(), size, qvodUrl));
				} else if (result != null && result.equals("error")) {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_NOTSUPPORT));
					
				} else if(result != null && result instanceof QiyiData){//参照QIYI数据格式
				    firstResult = result;	//保存返回结果
                    String requestUrl = ((QiyiData)result).getInfo();        //第二次请求的url
                    FlvcdApi.getQIYISecondData(mContext, this, requestUrl);        //进行第二次请求
				}else {
					mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
				}
			} else if (state == 2) {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_TIME_OUT));
			} else {
				mHandler.post(new postFailRunnable(FlvcdListener.ResponseState.STATE_FAIL));
			}
			break;


			case 272:           //QIYI数据第二次请求状态监听
			     if (state == 1) {
			         // Both checks are needed, because the title, duration, item list and cut
			         // markers all come from the stored first reply and not from the second one.
			         if (result instanceof QiyiSecondRequestData && firstResult instanceof QiyiData) {
			             long firstKey = Long.valueOf(((QiyiData)firstResult).getX2());
			             long secondKey = Long.valueOf(((QiyiSecondRequestData)result).getKey());
			             // The query key is the XOR of the two numbers: x2 "6" and key "3" give 5,
			             // so each item is fetched as its URL plus "?v=5".
			             long key = firstKey ^ secondKey;
			             
			             List<QIYIMovieItemInfo> vList = ((QiyiData)firstResult).getvList();
			             List<String> qiyiFinalDatas = new ArrayList<String>();
			             // Each item is fetched with a blocking GET on the thread that delivers
			             // onResponse. An item whose GET throws IOException is reported as a
			             // failure and nothing else is sent. A failed extraction adds
			             // null.
			             for(int i = 0; i < vList.size(); i++) {
			                 String rUrl = vList.get(i).getUrl() + "?v=" + key;
			                 String itemPage;
			                 try {
			                    Map<String, String> heads = new HashMap<String, String>();
			                    heads.put("user-agent", USER_AGENT);
			                    itemPage = WebUtils.doGet(rUrl, null, heads);
                                // ts and te are the markers around the wanted text in each item
                                // page, and getFinalQiyiUrl cuts between them.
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
			             
                        // qiyiFinalDatas keeps vList order, with one entry per item, and may hold
                        // nulls.
                        String qvodUrl = KBFormatUtil.getQIYI2KBFormatUrl((QiyiData)firstResult, qiyiFinalDatas);
                        int size;
                        double pDuration = 0;
                        try {
                            pDuration = Double.parseDouble(((QiyiData)firstResult).getTotalDuration());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        size = (int)(pDuration * 1000);
                        
                        mHandler.post(new postQvodHashRunnable(((QiyiData)firstResult).getTitle(), size, qvodUrl));
                    } else { 
                        // A mismatched second reply goes to the success callback with no title,
                        // size 0 and no URL, not to onResponesFail.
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
	 * Carries one success result to the main thread. The listener is checked for null when the
	 * runnable runs, not when it is posted.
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
	 * Carries one failure state to the main thread, with the same null check at run time.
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
	 * When FlvcdApi returns false, STATE_NETWORD_UNSEARCHABLE is sent directly on the calling
	 * thread instead of being posted to the handler.
	 */
	@Override
	public void doAnalysis() {
		boolean result = FlvcdApi.getYoukuData(mContext, this, url);
		if (!result && onResponseHashListener != null) 
			onResponseHashListener.onResponesFail(FlvcdListener.ResponseState.STATE_NETWORD_UNSEARCHABLE);
		
	}
	
	/**
	 * Returns the text after the first startString, up to the next endString. For example, "a[x]b"
	 * with "[" and "]" gives "x". A missing startString, or any exception such as endString not
	 * being found, yields null.
	 */
	public String getFinalQiyiUrl(String page, String startString, String endString) {
        String qvod = null;
        try {
            int start = page.indexOf(startString);
            if (start < 0)
                return null;
            // Only the first occurrence of startString counts, and the search for endString starts
            // right after it.
            page = page.substring(start + startString.length());
            qvod = page.substring(0, page.indexOf(endString));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qvod;
    }
}
