/*
 * Holds a payment type, account name and amount string for order submission and carries them
 * through an Android Parcel. SubmitOrderParamCreator calls the package-private Parcel constructor,
 * which hands off to readFromParcel. That method must read the fields in the same order
 * writeToParcel writes them: an int, then two strings.
 */
package com.solletia.player.platform.core.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitOrderParam implements Parcelable {
	public static final Parcelable.Creator<SubmitOrderParam> CREATOR = new SubmitOrderParamCreator();
	private int payType; // 支付方式
	private String accountName;
	private String payAmount;   // 支付金额
	
	/**
	 * 构造函数
	 */
	public SubmitOrderParam() {
		
	}

	/**
	 * Called from SubmitOrderParamCreator.createFromParcel; all fields come from the parcel, none
	 * keep defaults.
	 */
	SubmitOrderParam(Parcel src) {
		readFromParcel(src);
	}
	
	public int describeContents() {
		return 0;
	}

	public String getAccountName() {
		return accountName;
	}
	/**
	 * 获取金额
	 * @return
	 */
	public String getPayAmount() {
		return payAmount;
	}

	public int getPayType() {
		return payType;
	}
	
	
	/**
	 * The order must mirror writeToParcel (payType, accountName, payAmount); changing one side
	 * alone shifts every later field.
	 */
	public void readFromParcel(Parcel src) {
		payType = src.readInt();
		accountName = src.readString();
		payAmount = src.readString();
	}

	/**
	 * 设置账户名
	 * @param accountName
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	/**
	 * 设置金额
	 * @param payAmount
	 */
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	/**
	 * 设置支付方式
	 * @param payType
	 */
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(payType);
		dest.writeString(accountName);
		dest.writeString(payAmount);
	}
	
	

}
