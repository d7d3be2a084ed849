package com.solletia.player.core.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP全局加速信息, filled by the P2P engine's qnet_getVipGlobalAccelerateInfo.
 */
public class VipAccInfo implements Parcelable {
	/** 剩余加速流量 */
	public long surplusAccFlow;

	public VipAccInfo() {
	}

	private VipAccInfo(Parcel in) {
		surplusAccFlow = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(surplusAccFlow);
	}

	public static final Parcelable.Creator<VipAccInfo> CREATOR = new Parcelable.Creator<VipAccInfo>() {
		@Override
		public VipAccInfo createFromParcel(Parcel source) {
			return new VipAccInfo(source);
		}

		@Override
		public VipAccInfo[] newArray(int size) {
			return new VipAccInfo[size];
		}
	};
}
