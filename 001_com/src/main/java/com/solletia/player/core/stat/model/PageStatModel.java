/*
 * Measures one page visit: begainStat stamps the start, endStat stores the formatted elapsed time,
 * and onEvent appends event names. Jackson writes these under vs, p and ti.
 */
package com.solletia.player.core.stat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Time spent on one page and the events raised there. Parceling writes and reads nothing, so a
 * page inside a parceled RouteStatModel comes back without a name or time and with an empty event
 * list.
 */
public class PageStatModel implements Parcelable {
	private static final String TAG = "PageStatModel";
	private List<String> mActionEvents;
	private String mPageName;
	private long mBegainTime;
	private long mTotalTime;

	public PageStatModel() {
		// 用于存放页面发生的事件
		mActionEvents = new ArrayList<String>();
		mBegainTime = 0;
	}

	public void begainStat() {
		mBegainTime = System.currentTimeMillis();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Elapsed time is 0 when begainStat was never called or the clock did not move forward.
	 * Otherwise, for example, a start at 1000 and an end at 4500 gives 3500 ms before
	 * ToastUtils.formatTime.
	 */
	public void endStat() {
		long time = 0;
		if (mBegainTime > 0) {
			long endTime = System.currentTimeMillis();
			if (endTime > mBegainTime) {
			    time = endTime - mBegainTime;
			}
		}

        this.mTotalTime = ToastUtils.formatTime(time);
	}

	@JsonProperty("vs")
	public List<String> getActionEvents() {
		return mActionEvents;
	}

	@JsonProperty("p")
	public String getPageName() {
		return mPageName;
	}

	@JsonProperty("ti")
	public long getTotalTime() {
		return mTotalTime;
	}

	/**
	 * Null events are dropped after logging; duplicates are kept, in arrival order.
	 */
	public void onEvent(String event) {
		Logger.debug(TAG, "onEvent: " + event);

		if (event != null) {
			mActionEvents.add(event);
		}
	}

	public void setPageName(String pageName) {
		mPageName = pageName;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	public static final Parcelable.Creator<PageStatModel> CREATOR = new android.os.Parcelable.Creator<PageStatModel>() {
		@Override
		public PageStatModel createFromParcel(Parcel parcel) {
			return new PageStatModel(parcel);
		}

		@Override
		public PageStatModel[] newArray(int size) {
			return new PageStatModel[size];
		}
	};

	/**
	 * Builds the list so onEvent and getActionEvents do not meet a null after unparceling.
	 */
	public PageStatModel(Parcel parcel) {
		mActionEvents = new ArrayList<String>();

	}
}
