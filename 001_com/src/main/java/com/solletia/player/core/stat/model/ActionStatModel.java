/*
 * Holds one statistics report: identity fields (uuid, version, channel, type, timestamp, login
 * flag), usage counters for videos, pictures, music, bookmarks and four task families, and traffic
 * and duration totals. Callers fill it through setters. toString turns it into JSON through
 * JacksonUtils, and the five durations pass through ToastUtils.formatTime only for the length of
 * that call. Five getters carry short @JsonProperty keys; the other get-prefixed getters are named
 * by Jackson from the getter names. Parceling carries only the five identity fields, so counters,
 * traffic, durations and the login flag come back at their defaults.
 */
package com.solletia.player.core.stat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class ActionStatModel implements Parcelable {

	/**
	 * Null until setUuid or the parcel constructor sets it; Parcel.writeString and readString
	 * carry a null across unchanged.
	 */
	private String mUuid;
	private String mVersion;
	private String mChannel;
	/**
	 * Any int is accepted; no range is checked in this class.
	 */
	private int mType;
	/**
	 * Taken as given from the caller; nothing in this class reads a clock, so units and time base
	 * are the caller's.
	 */
	private long mTimestamp;
	// 0:未登录,1:已登录
	private int mIsLogin = 0;

	/**
	 * Every counter starts at 0 and changes only through its setter, which replaces the value.
	 * Nothing here increments, so callers pass the running total each time. None of the counters
	 * crosses a parcel.
	 */
	private int mCountLocalVideo;
	private int mCountPrivateLocalVideo;
	private int mCountPlayBy3G;
	private int mCountDeleteLocalVideo;

	private int mCountPicture;
	private int mCountPrivatePicture;
	private int mCountDeletePicture;

	private int mCountMusic;
	private int mCountDeleteMusic;

	/**
	 * Trans, Radar and Web each keep a total plus Complete and NotComplete counts, in plain,
	 * Private and Delete variants. No code here checks that Complete plus NotComplete equals the
	 * total. Values such as 5, 3 and 2 agree only if the caller sets them so.
	 */
	private int mCountTaskTrans;
	private int mCountTaskTransComplete;
	private int mCountTaskTransNotComplete;
	private int mCountPrivateTaskTrans;
	private int mCountPrivateTaskTransComplete;
	private int mCountPrivateTaskTransNotComplete;
	private int mCountDeleteTaskTrans;
	private int mCountDeleteTaskTransComplete;
	private int mCountDeleteTaskTransNotComplete;

	private int mCountTaskRadar;
	private int mCountTaskRadarComplete;
	private int mCountTaskRadarNotComplete;
	private int mCountPrivateTaskRadar;
	private int mCountPrivateTaskRadarComplete;
	private int mCountPrivateTaskRadarNotComplete;
	private int mCountDeleteTaskRadar;
	private int mCountDeleteTaskRadarComplete;
	private int mCountDeleteTaskRadarNotComplete;

	private int mCountTaskWeb;
	private int mCountTaskWebComplete;
	private int mCountTaskWebNotComplete;
	private int mCountPrivateTaskWeb;
	private int mCountPrivateTaskWebComplete;
	private int mCountPrivateTaskWebNotComplete;
	private int mCountDeleteTaskWeb;
	private int mCountDeleteTaskWebComplete;
	private int mCountDeleteTaskWebNotComplete;

	/**
	 * Cloud has plain and Delete variants only; there are no Private Cloud counters or getters.
	 */
	private int mCountTaskCloud;
	private int mCountTaskCloudComplete;
	private int mCountTaskCloudNotComplete;
	private int mCountDeleteTaskCloud;
	private int mCountDeleteTaskCloudComplete;
	private int mCountDeleteTaskCloudNotComplete;

	private int mCountBookmark;
	private int mCountPrivateBookmark;
	private int mCountDeleteBookmark;

	/**
	 * Preload counts by 3G and by GPRS are separate fields; they are not derived from the task
	 * counts above.
	 */
	private int mCountPreLoadTaskBy3G;
	private int mCountPreLoadTaskByGprs;

	/**
	 * The two traffic totals are serialized as stored; toString formats only the five durations
	 * that follow, not these.
	 */
	private long mTrafficReceive;
	private long mTrafficSend;
	/**
	 * These five hold raw values between calls, and outside toString every getter and setter for
	 * them deals in raw values.
	 */
	private long mRunningTime;
	private long mPlayTime;
	private long mWifiUseTime;
	private long m3GUseTime;
	private long mGprsUseTime;

	/**
     * 格式化统计时长单位
     */
    private void formatTimeUnit() {
        // Each field is overwritten with its formatted form. Only toString calls this, after
        // saving the raw values. A call anywhere else would leave the fields formatted, and a
        // second call would format an already formatted value.
        this.mRunningTime = ToastUtils.formatTime(mRunningTime);
        this.mPlayTime = ToastUtils.formatTime(mPlayTime);
        this.mWifiUseTime = ToastUtils.formatTime(mWifiUseTime);
        this.m3GUseTime = ToastUtils.formatTime(m3GUseTime);
        this.mGprsUseTime = ToastUtils.formatTime(mGprsUseTime);
    }
	
	/**
	 * Returns the raw value except while toString runs. Jackson reads the duration getters after
	 * formatTimeUnit has replaced the fields, so the JSON gets the formatted value.
	 */
	public long get3GUseTime() {
		return m3GUseTime;
	}
	@JsonProperty("su")
	public String getChannel() {
		return mChannel;
	}

	public int getCountBookmark() {
		return mCountBookmark;
	}

	public int getCountDeleteBookmark() {
		return mCountDeleteBookmark;
	}

	public int getCountDeleteLocalVideo() {
		return mCountDeleteLocalVideo;
	}

	public int getCountDeleteMusic() {
		return mCountDeleteMusic;
	}

	public int getCountDeletePicture() {
		return mCountDeletePicture;
	}

	public int getCountDeleteTaskCloud() {
		return mCountDeleteTaskCloud;
	}

	public int getCountDeleteTaskCloudComplete() {
		return mCountDeleteTaskCloudComplete;
	}

	public int getCountDeleteTaskCloudNotComplete() {
		return mCountDeleteTaskCloudNotComplete;
	}

	public int getCountDeleteTaskRadar() {
		return mCountDeleteTaskRadar;
	}

	public int getCountDeleteTaskRadarComplete() {
		return mCountDeleteTaskRadarComplete;
	}

	public int getCountDeleteTaskRadarNotComplete() {
		return mCountDeleteTaskRadarNotComplete;
	}

	public int getCountDeleteTaskTrans() {
		return mCountDeleteTaskTrans;
	}

	public int getCountDeleteTaskTransComplete() {
		return mCountDeleteTaskTransComplete;
	}

	public int getCountDeleteTaskTransNotComplete() {
		return mCountDeleteTaskTransNotComplete;
	}

	public int getCountDeleteTaskWeb() {
		return mCountDeleteTaskWeb;
	}

	public int getCountDeleteTaskWebComplete() {
		return mCountDeleteTaskWebComplete;
	}

	public int getCountDeleteTaskWebNotComplete() {
		return mCountDeleteTaskWebNotComplete;
	}

	public int getCountLocalVideo() {
		return mCountLocalVideo;
	}

	public int getCountMusic() {
		return mCountMusic;
	}

	public int getCountPicture() {
		return mCountPicture;
	}

	public int getCountPlayBy3G() {
		return mCountPlayBy3G;
	}

	public int getCountPreLoadTaskBy3G() {
		return mCountPreLoadTaskBy3G;
	}

	public int getCountPreLoadTaskByGprs() {
		return mCountPreLoadTaskByGprs;
	}

	public int getCountPrivateBookmark() {
		return mCountPrivateBookmark;
	}

	public int getCountPrivateLocalVideo() {
		return mCountPrivateLocalVideo;
	}

	public int getCountPrivatePicture() {
		return mCountPrivatePicture;
	}

	public int getCountPrivateTaskRadar() {
		return mCountPrivateTaskRadar;
	}

	public int getCountPrivateTaskRadarComplete() {
		return mCountPrivateTaskRadarComplete;
	}

	public int getCountPrivateTaskRadarNotComplete() {
		return mCountPrivateTaskRadarNotComplete;
	}

	public int getCountPrivateTaskTrans() {
		return mCountPrivateTaskTrans;
	}

	public int getCountPrivateTaskTransComplete() {
		return mCountPrivateTaskTransComplete;
	}

	public int getCountPrivateTaskTransNotComplete() {
		return mCountPrivateTaskTransNotComplete;
	}

	public int getCountPrivateTaskWeb() {
		return mCountPrivateTaskWeb;
	}

	public int getCountPrivateTaskWebComplete() {
		return mCountPrivateTaskWebComplete;
	}

	public int getCountPrivateTaskWebNotComplete() {
		return mCountPrivateTaskWebNotComplete;
	}

	public int getCountTaskCloud() {
		return mCountTaskCloud;
	}

	public int getCountTaskCloudComplete() {
		return mCountTaskCloudComplete;
	}

	public int getCountTaskCloudNotComplete() {
		return mCountTaskCloudNotComplete;
	}

	public int getCountTaskRadar() {
		return mCountTaskRadar;
	}

	public int getCountTaskRadarComplete() {
		return mCountTaskRadarComplete;
	}

	public int getCountTaskRadarNotComplete() {
		return mCountTaskRadarNotComplete;
	}

	public int getCountTaskTrans() {
		return mCountTaskTrans;
	}

	public int getCountTaskTransComplete() {
		return mCountTaskTransComplete;
	}

	public int getCountTaskTransNotComplete() {
		return mCountTaskTransNotComplete;
	}

	public int getCountTaskWeb() {
		return mCountTaskWeb;
	}

	public int getCountTaskWebComplete() {
		return mCountTaskWebComplete;
	}

	public int getCountTaskWebNotComplete() {
		return mCountTaskWebNotComplete;
	}

	public long getGprsUseTime() {
		return mGprsUseTime;
	}

	public long getPlayTime() {
		return mPlayTime;
	}

	public long getRunningTime() {
		return mRunningTime;
	}

	@JsonProperty("tm")
	public long getTimestamp() {
		return mTimestamp;
	}

	public long getTrafficReceive() {
		return mTrafficReceive;
	}

	public long getTrafficSend() {
		return mTrafficSend;
	}

	@JsonProperty("t")
	public int getType() {
		return mType;
	}

	@JsonProperty("uid")
	public String getUuid() {
		return mUuid;
	}

	@JsonProperty("sv")
	public String getVersion() {
		return mVersion;
	}

	public long getWifiUseTime() {
		return mWifiUseTime;
	}

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns 1 or 0 as an int, not a boolean, since setIsLogin stores 1 for true and 0 for false;
	 * the field starts at 0.
	 */
	public int isLogin() {
		return mIsLogin;
	}

	/**
	 * Store a raw duration here; toString formats it only for the JSON and restores it afterwards,
	 * so the getter returns what was set.
	 */
	public void set3GUseTime(long _3GUseTime) {
		m3GUseTime = _3GUseTime;
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	public void setCountBookmark(int countBookmark) {
		mCountBookmark = countBookmark;
	}

	public void setCountDeleteBookmark(int countDeleteBookmark) {
		mCountDeleteBookmark = countDeleteBookmark;
	}

	public void setCountDeleteLocalVideo(int countDeleteLocalVideo) {
		mCountDeleteLocalVideo = countDeleteLocalVideo;
	}

	public void setCountDeleteMusic(int countDeleteMusic) {
		mCountDeleteMusic = countDeleteMusic;
	}

	public void setCountDeletePicture(int countDeletePicture) {
		mCountDeletePicture = countDeletePicture;
	}

	public void setCountDeleteTaskCloud(int countDeleteTaskCloud) {
		mCountDeleteTaskCloud = countDeleteTaskCloud;
	}

	public void setCountDeleteTaskCloudComplete(int countDeleteTaskCloudComplete) {
		mCountDeleteTaskCloudComplete = countDeleteTaskCloudComplete;
	}

	public void setCountDeleteTaskCloudNotComplete(
			int countDeleteTaskCloudNotComplete) {
		mCountDeleteTaskCloudNotComplete = countDeleteTaskCloudNotComplete;
	}

	public void setCountDeleteTaskRadar(int countDeleteTaskRadar) {
		mCountDeleteTaskRadar = countDeleteTaskRadar;
	}

	public void setCountDeleteTaskRadarComplete(
			int countDeleteTaskRadarComplete) {
		mCountDeleteTaskRadarComplete = countDeleteTaskRadarComplete;
	}

	public void setCountDeleteTaskRadarNotComplete(
			int countDeleteTaskRadarNotComplete) {
		mCountDeleteTaskRadarNotComplete = countDeleteTaskRadarNotComplete;
	}

	public void setCountDeleteTaskTrans(int countDeleteTaskTrans) {
		mCountDeleteTaskTrans = countDeleteTaskTrans;
	}

	public void setCountDeleteTaskTransComplete(
			int countDeleteTaskTransComplete) {
		mCountDeleteTaskTransComplete = countDeleteTaskTransComplete;
	}

	public void setCountDeleteTaskTransNotComplete(
			int countDeleteTaskTransNotComplete) {
		mCountDeleteTaskTransNotComplete = countDeleteTaskTransNotComplete;
	}

	public void setCountDeleteTaskWeb(int countDeleteTaskWeb) {
		mCountDeleteTaskWeb = countDeleteTaskWeb;
	}

	public void setCountDeleteTaskWebComplete(int countDeleteTaskWebComplete) {
		mCountDeleteTaskWebComplete = countDeleteTaskWebComplete;
	}

	public void setCountDeleteTaskWebNotComplete(
			int countDeleteTaskWebNotComplete) {
		mCountDeleteTaskWebNotComplete = countDeleteTaskWebNotComplete;
	}

	public void setCountLocalVideo(int countLocalVideo) {
		mCountLocalVideo = countLocalVideo;
	}

	public void setCountMusic(int countMusic) {
		mCountMusic = countMusic;
	}

	public void setCountPicture(int countPicture) {
		mCountPicture = countPicture;
	}

	public void setCountPlayBy3G(int countPlayBy3G) {
		mCountPlayBy3G = countPlayBy3G;
	}

	public void setCountPreLoadTaskBy3G(int countPreLoadTaskBy3G) {
		mCountPreLoadTaskBy3G = countPreLoadTaskBy3G;
	}

	public void setCountPreLoadTaskByGprs(int countPreLoadTaskByGprs) {
		mCountPreLoadTaskByGprs = countPreLoadTaskByGprs;
	}

	public void setCountPrivateBookmark(int countPrivateBookmark) {
		mCountPrivateBookmark = countPrivateBookmark;
	}

	public void setCountPrivateLocalVideo(int countPrivateLocalVideo) {
		mCountPrivateLocalVideo = countPrivateLocalVideo;
	}

	public void setCountPrivatePicture(int countPrivatePicture) {
		mCountPrivatePicture = countPrivatePicture;
	}

	public void setCountPrivateTaskRadar(int countPrivateTaskRadar) {
		mCountPrivateTaskRadar = countPrivateTaskRadar;
	}

	public void setCountPrivateTaskRadarComplete(
			int countPrivateTaskRadarComplete) {
		mCountPrivateTaskRadarComplete = countPrivateTaskRadarComplete;
	}

	public void setCountPrivateTaskRadarNotComplete(
			int countPrivateTaskRadarNotComplete) {
		mCountPrivateTaskRadarNotComplete = countPrivateTaskRadarNotComplete;
	}

	public void setCountPrivateTaskTrans(int countPrivateTaskTrans) {
		mCountPrivateTaskTrans = countPrivateTaskTrans;
	}

	public void setCountPrivateTaskTransComplete(
			int countPrivateTaskTransComplete) {
		mCountPrivateTaskTransComplete = countPrivateTaskTransComplete;
	}

	public void setCountPrivateTaskTransNotComplete(
			int countPrivateTaskTransNotComplete) {
		mCountPrivateTaskTransNotComplete = countPrivateTaskTransNotComplete;
	}

	public void setCountPrivateTaskWeb(int countPrivateTaskWeb) {
		mCountPrivateTaskWeb = countPrivateTaskWeb;
	}

	public void setCountPrivateTaskWebComplete(int countPrivateTaskWebComplete) {
		mCountPrivateTaskWebComplete = countPrivateTaskWebComplete;
	}

	public void setCountPrivateTaskWebNotComplete(
			int countPrivateTaskWebNotComplete) {
		mCountPrivateTaskWebNotComplete = countPrivateTaskWebNotComplete;
	}

	public void setCountTaskCloud(int countTaskCloud) {
		mCountTaskCloud = countTaskCloud;
	}

	public void setCountTaskCloudComplete(int countTaskCloudComplete) {
		mCountTaskCloudComplete = countTaskCloudComplete;
	}

	public void setCountTaskCloudNotComplete(int countTaskCloudNotComplete) {
		mCountTaskCloudNotComplete = countTaskCloudNotComplete;
	}

	public void setCountTaskRadar(int countTaskRadar) {
		mCountTaskRadar = countTaskRadar;
	}

	public void setCountTaskRadarComplete(int countTaskRadarComplete) {
		mCountTaskRadarComplete = countTaskRadarComplete;
	}

	public void setCountTaskRadarNotComplete(int countTaskRadarNotComplete) {
		mCountTaskRadarNotComplete = countTaskRadarNotComplete;
	}

	public void setCountTaskTrans(int countTaskTrans) {
		mCountTaskTrans = countTaskTrans;
	}

	public void setCountTaskTransComplete(int countTaskTransComplete) {
		mCountTaskTransComplete = countTaskTransComplete;
	}

	public void setCountTaskTransNotComplete(int countTaskTransNotComplete) {
		mCountTaskTransNotComplete = countTaskTransNotComplete;
	}

	public void setCountTaskWeb(int countTaskWeb) {
		mCountTaskWeb = countTaskWeb;
	}

	public void setCountTaskWebComplete(int countTaskWebComplete) {
		mCountTaskWebComplete = countTaskWebComplete;
	}

	public void setCountTaskWebNotComplete(int countTaskWebNotComplete) {
		mCountTaskWebNotComplete = countTaskWebNotComplete;
	}

	public void setGprsUseTime(long gprsUseTime) {
		mGprsUseTime = gprsUseTime;
	}

	/**
	 * Maps the boolean to the int flag the getter returns: true becomes 1 and false becomes 0.
	 */
	public void setIsLogin(boolean isLogin) {
		mIsLogin = isLogin ? 1 : 0;
	}

	public void setPlayTime(long playTime) {
		mPlayTime = playTime;
	}

	public void setRunningTime(long runningTime) {
		mRunningTime = runningTime;
	}

	/**
	 * The "tm" key names the timestamp here and on getTimestamp, which puts it in the JSON.
	 */
	@JsonProperty("tm")
	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}

	public void setTrafficReceive(long trafficReceive) {
		mTrafficReceive = trafficReceive;
	}

	public void setTrafficSend(long trafficSend) {
		mTrafficSend = trafficSend;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setUuid(String uuid) {
		mUuid = uuid;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public void setWifiUseTime(long wifiUseTime) {
		mWifiUseTime = wifiUseTime;
	}

	/**
	 * Formats the five duration fields in place before serializing. The JSON carries formatted
	 * durations, and the raw values are put back afterwards, so each call starts from them.
	 */
	@Override
	public String toString() {
	    // Snapshot the raw durations before formatting, so the finally block can restore them.
	    long runningTime = mRunningTime, playTime = mPlayTime, wifiUseTime = mWifiUseTime,
	            _3GUseTime = m3GUseTime, gprsUseTime = mGprsUseTime;
	    // 格式化时长单位
	    formatTimeUnit();
	    // The finally block runs whether parseObj2Json returns or throws, so a failed
	    // serialization still leaves the raw durations in place.
	    try {
		    // This object itself is handed to the mapper, so Jackson reads the live fields through
		    // the getters. That is why the fields themselves, not copies, are formatted.
		    return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	    } finally {
	        // Without this restore, each later toString would pass an already formatted value
	        // through formatTime again, and the getters would return formatted values.
	        mRunningTime = runningTime;
	        mPlayTime = playTime;
	        mWifiUseTime = wifiUseTime;
	        m3GUseTime = _3GUseTime;
	        mGprsUseTime = gprsUseTime;
	    }
	}

	/**
	 * Only the five identity fields go into the parcel, in the order uuid, version, channel, type,
	 * timestamp. The parcel constructor must read in exactly this order, or values shift into the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mUuid);
		parcel.writeString(mVersion);
		parcel.writeString(mChannel);
		parcel.writeInt(mType);
		// Written as a long and read back with readLong; a type change on only one side breaks the
		// pairing.
		parcel.writeLong(mTimestamp);
	}

	/**
	 * Rebuilds instances through the parcel constructor. An unparceled model has its identity
	 * fields and zero counters, traffic, durations and login flag.
	 */
	public static final Parcelable.Creator<ActionStatModel> CREATOR = new android.os.Parcelable.Creator<ActionStatModel>() {

		@Override
		public ActionStatModel createFromParcel(Parcel parcel) {
			return new ActionStatModel(parcel);
		}

		@Override
		public ActionStatModel[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new ActionStatModel[size];
		}
	};

	/**
	 * Leaves strings null and every number, including the login flag, at 0.
	 */
	public ActionStatModel() {
	}

	/**
	 * Reads in the order writeToParcel wrote; adding a field to the parcel means adding it at the
	 * same position in both methods.
	 */
	public ActionStatModel(Parcel parcel) {
		mUuid = parcel.readString();
		mVersion = parcel.readString();
		mChannel = parcel.readString();
		mType = parcel.readInt();
		mTimestamp = parcel.readLong();
	}
}
