package com.solletia.player.core.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP用户信息, as the user service hands it over (fields in one fixed order).
 */
public class VipUserInfo implements Parcelable {
	public String szUserName;
	public String szPetName;
	public String szUserEmail;
	public String szSessionID;
	public String szCloudSessionID;
	public int iKey;
	/** 0: 非VIP, 1: VIP, 2: VIP已过期 */
	public int bIsVip;
	public int iVipLevel;
	/** VIP到期时间, 秒 */
	public int iVipExpiredTime;
	public int iQvodLevel;
	public int iQvodNextLevel;
	public int iQvodScores;
	/** 加速流量, KB */
	public int iTotalAccFlow;
	public int iSurplusAccFlow;
	/** 1: 邮箱已验证 */
	public int chIsCheckedEmail;
	/** 登录状态, 同 getVipUserInfor 的返回码 (如 -10 下线) */
	public int chStatus;

	public VipUserInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(szUserName);
		dest.writeString(szPetName);
		dest.writeString(szUserEmail);
		dest.writeString(szSessionID);
		dest.writeString(szCloudSessionID);
		dest.writeInt(iKey);
		dest.writeInt(bIsVip);
		dest.writeInt(iVipLevel);
		dest.writeInt(iVipExpiredTime);
		dest.writeInt(iQvodLevel);
		dest.writeInt(iQvodNextLevel);
		dest.writeInt(iQvodScores);
		dest.writeInt(iTotalAccFlow);
		dest.writeInt(iSurplusAccFlow);
		dest.writeInt(chIsCheckedEmail);
		dest.writeInt(chStatus);
	}

	public void readFromParcel(Parcel in) {
		szUserName = in.readString();
		szPetName = in.readString();
		szUserEmail = in.readString();
		szSessionID = in.readString();
		szCloudSessionID = in.readString();
		iKey = in.readInt();
		bIsVip = in.readInt();
		iVipLevel = in.readInt();
		iVipExpiredTime = in.readInt();
		iQvodLevel = in.readInt();
		iQvodNextLevel = in.readInt();
		iQvodScores = in.readInt();
		iTotalAccFlow = in.readInt();
		iSurplusAccFlow = in.readInt();
		chIsCheckedEmail = in.readInt();
		chStatus = in.readInt();
	}

	public static final Parcelable.Creator<VipUserInfo> CREATOR = new Parcelable.Creator<VipUserInfo>() {
		public VipUserInfo createFromParcel(Parcel in) {
			VipUserInfo info = new VipUserInfo();
			info.readFromParcel(in);
			return info;
		}

		public VipUserInfo[] newArray(int size) {
			return new VipUserInfo[size];
		}
	};
}
