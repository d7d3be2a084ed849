package com.solletia.player.core.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放历史：播到的位置、时长、画面大小、最后播放时间；type 1 时 hashOrPath 为任务 hash，0 时为本地路径
 */
public class HistoryInfo implements Parcelable {

	public String hashOrPath;
	public int type;
	public int playHistoryTime;
	public int duration;
	public int width;
	public int height;
	public long lastPlayingDate;

	public HistoryInfo() {
	}

	private HistoryInfo(Parcel in) {
		hashOrPath = in.readString();
		type = in.readInt();
		playHistoryTime = in.readInt();
		duration = in.readInt();
		width = in.readInt();
		height = in.readInt();
		lastPlayingDate = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hashOrPath);
		dest.writeInt(type);
		dest.writeInt(playHistoryTime);
		dest.writeInt(duration);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(lastPlayingDate);
	}

	public static final Parcelable.Creator<HistoryInfo> CREATOR = new Parcelable.Creator<HistoryInfo>() {
		@Override
		public HistoryInfo createFromParcel(Parcel source) {
			return new HistoryInfo(source);
		}

		@Override
		public HistoryInfo[] newArray(int size) {
			return new HistoryInfo[size];
		}
	};
}
