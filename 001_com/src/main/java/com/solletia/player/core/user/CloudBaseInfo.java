/*
 * Carries a cloud space's version, total space and used space as three ints that can travel
 * through an Android Parcel; writeToParcel, the Parcel constructor, CREATOR and readFromParcel all
 * use the same field order.
 */
package com.solletia.player.core.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 服务器返回的基本信息
 * </p>
 */
public class CloudBaseInfo implements Parcelable {
	
	/** 版本 */
	public int version;
	
	/** 总空间 */
	public int totalSpace;
	
	/** 已用空间 */
	public int usedSpace;
	
	/** 无参构造函数，方便创建实例 */
	public CloudBaseInfo() {
		
	}

    public CloudBaseInfo(Parcel in)
    {
    	// Reads must follow writeToParcel's order (version, then totalSpace, then usedSpace), or
    	// the values land in the wrong fields.
    	this.version = in.readInt();
    	this.totalSpace = in.readInt();
    	this.usedSpace = in.readInt();
    }
	
	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CloudBaseInfo> CREATOR
			= new Parcelable.Creator<CloudBaseInfo>() {
		/** {@inheritDoc} */
		@Override
		public CloudBaseInfo createFromParcel(Parcel in) {
			return new CloudBaseInfo(in);
		}
		
		/** {@inheritDoc} */
		@Override
		public CloudBaseInfo[] newArray(int size) {
			return new CloudBaseInfo[size];
		}
	};
	
	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.version);
		out.writeInt(this.totalSpace);
		out.writeInt(this.usedSpace);
	}
	
	/** 从Parcel读数据 */
	public void readFromParcel(Parcel in) {
		// Refills an existing instance in the same order as the Parcel constructor, instead of
		// creating a new one.
		this.version = in.readInt();
		this.totalSpace = in.readInt();
		this.usedSpace = in.readInt();
	}
}
