/*
 * Takes a page URL, picks an analysis strategy by its first-stage type code and starts it.
 * getVideoDataType gets the code from FlvcdApi.getUrl2SourceType. getVoid2Qvod builds the strategy
 * with the context and listener held at that moment, then calls doAnalysis. Set the context and
 * listener beforehand, since later changes do not reach a strategy already built.
 */
package com.solletia.player.flvcd;

import android.content.Context;

import com.solletia.player.flvcd.strategy.DefaultStrategy;
import com.solletia.player.flvcd.strategy.FlvcdAnalysisStrategy;
import com.solletia.player.flvcd.strategy.LeTVStrategy;
import com.solletia.player.flvcd.strategy.PPTVStrategy;
import com.solletia.player.flvcd.strategy.QIYIStrategy;
import com.solletia.player.utils.Log;

/**
 * 解析直链控制类
 */

public class FlvcdController implements FlvcdListener {

	private final String TAG = "FlvcdController";
	/**
	 * Assigned by either of two listener setters; whichever ran last is the one handed to new
	 * strategies.
	 */
	private OnResponseKBFormatHashListener onResponseHashListener;
	private Context mContext;
	/**
	 * Replaced on each getVoid2Qvod call, so only the latest strategy stays referenced here.
	 */
	private FlvcdAnalysisStrategy flvcdAnalysisStrategy;

	public FlvcdController() {
	}

	public FlvcdController(Context context) {
		mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void setOnResponseHashListener(
			OnResponseKBFormatHashListener onResponseHashListener) {
		this.onResponseHashListener = onResponseHashListener;
	}

	@Override
	public int getVideoDataType(String url) {
		return FlvcdApi.getUrl2SourceType(url);
	}

	@Override
	public void setQvodeHashListener(
			OnResponseKBFormatHashListener onResponseHashListener) {
		this.onResponseHashListener = onResponseHashListener;
	}

	@Override
	public void getVoid2Qvod(String url, int requestType) {
		Log.d(TAG, "version = 2222222222222222222222");
		// Any exception from building the strategy or from doAnalysis is printed and swallowed, so
		// the caller gets no failure signal.
		try {
			// Only three codes get their own strategy. The default, FLVCD_FIRST_REQUEST_TUDOU and
			// FLVCD_FIRST_REQUEST_56 codes, and any unknown value including NO_FLVCD, all get
			// DefaultStrategy.
			switch (requestType) {
			case FlvcdApi.FLVCD_FIRST_REQUEST_DEFAULT:
				flvcdAnalysisStrategy = new DefaultStrategy(mContext,
						onResponseHashListener, url);
				break;
			case FlvcdApi.FLVCD_FIRST_REQUEST_LETV:
				flvcdAnalysisStrategy = new LeTVStrategy(mContext,
						onResponseHashListener, url);
				break;
			case FlvcdApi.FLVCD_FIRST_REQUEST_TUDOU:
				flvcdAnalysisStrategy = new DefaultStrategy(mContext,
						onResponseHashListener, url);
				break;
			case FlvcdApi.FLVCD_FIRST_REQUEST_PPTV:
				flvcdAnalysisStrategy = new PPTVStrategy(mContext,
						onResponseHashListener, url);
				break;
			case FlvcdApi.FLVCD_FIRST_REQUEST_QIYI:
				flvcdAnalysisStrategy = new QIYIStrategy(mContext,
						onResponseHashListener, url);
				break;
			case FlvcdApi.FLVCD_FIRST_REQUEST_56:
				flvcdAnalysisStrategy = new DefaultStrategy(mContext,
						onResponseHashListener, url);
				break;
			default:
				flvcdAnalysisStrategy = new DefaultStrategy(mContext,
						onResponseHashListener, url);
				break;
			}
			flvcdAnalysisStrategy.doAnalysis();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
