package com.solletia.player.core.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放列表中的一项
 */
public class PlayItemInfo implements Parcelable {
	private String name;
	private String playPath;
	private boolean isPrivate;
	private long createTime;
	private String referTitle;
	private String referUrl;
	private int fromType;
	private int startPosition;

	public PlayItemInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayPath() {
		return playPath;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getReferTitle() {
		return referTitle;
	}

	public void setReferTitle(String referTitle) {
		this.referTitle = referTitle;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getStartPosition() {
		return startPosition;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(playPath);
		dest.writeInt(isPrivate ? 1 : 0);
		dest.writeLong(createTime);
		dest.writeString(referTitle);
		dest.writeString(referUrl);
		dest.writeInt(fromType);
		dest.writeInt(startPosition);
	}

	public static final Parcelable.Creator<PlayItemInfo> CREATOR = new Parcelable.Creator<PlayItemInfo>() {
		public PlayItemInfo createFromParcel(Parcel in) {
			PlayItemInfo item = new PlayItemInfo();
			item.name = in.readString();
			item.playPath = in.readString();
			item.isPrivate = in.readInt() != 0;
			item.createTime = in.readLong();
			item.referTitle = in.readString();
			item.referUrl = in.readString();
			item.fromType = in.readInt();
			item.startPosition = in.readInt();
			return item;
		}

		public PlayItemInfo[] newArray(int size) {
			return new PlayItemInfo[size];
		}
	};
}
