package com.solletia.player.core.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务的文件块信息: how many blocks the task's file has and which are downloaded, one byte a
 * block (non-zero when downloaded), filled by the P2P engine's qnet_queryBitInfo.
 */
public class TaskBitInfo implements Parcelable {
	/** 文件块数 */
	public int blockNum;
	/** 块下载状态 */
	public byte[] bitField = new byte[0];

	public TaskBitInfo() {
	}

	private TaskBitInfo(Parcel in) {
		blockNum = in.readInt();
		bitField = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(blockNum);
		dest.writeByteArray(bitField);
	}

	public static final Parcelable.Creator<TaskBitInfo> CREATOR = new Parcelable.Creator<TaskBitInfo>() {
		@Override
		public TaskBitInfo createFromParcel(Parcel source) {
			return new TaskBitInfo(source);
		}

		@Override
		public TaskBitInfo[] newArray(int size) {
			return new TaskBitInfo[size];
		}
	};
}
