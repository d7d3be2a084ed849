package com.solletia.player.core.p2p.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建或播放P2P任务时附带的参数, kept in the task store with the new task.
 */
public class PlayTaskParam implements Parcelable {
	/** 创建时间(毫秒), -1 时用引擎的创建时间 */
	public long createTime = -1;
	/** 是否为当前用户的私有任务 */
	public boolean isPrivate;
	/** qvod地址来自于哪 */
	public int fromType;
	/** qvod地址对应的ref */
	public String refUrl;
	/** ref的标题 */
	public String refUrlTitle;

	public PlayTaskParam() {
	}

	private PlayTaskParam(Parcel in) {
		createTime = in.readLong();
		isPrivate = in.readInt() != 0;
		fromType = in.readInt();
		refUrl = in.readString();
		refUrlTitle = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(createTime);
		dest.writeInt(isPrivate ? 1 : 0);
		dest.writeInt(fromType);
		dest.writeString(refUrl);
		dest.writeString(refUrlTitle);
	}

	public static final Parcelable.Creator<PlayTaskParam> CREATOR = new Parcelable.Creator<PlayTaskParam>() {
		@Override
		public PlayTaskParam createFromParcel(Parcel source) {
			return new PlayTaskParam(source);
		}

		@Override
		public PlayTaskParam[] newArray(int size) {
			return new PlayTaskParam[size];
		}
	};
}
