/*
 * Order data for a payment that Android can pass between components as a Parcelable. writeToParcel
 * and readFromParcel use one fixed sequence: an int, then five strings, then a double. CREATOR
 * rebuilds an instance through the package-private constructor, which reads that sequence back.
 */
package com.solletia.player.platform.core.mapping;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable{
	
	/**合作商编号 */
	private int partnerId;
	/** 令牌信息 */
	private String accessToken;
	/**支付宝网银支付主题*/
	private String subject;
	/** 订单号 */
	private String orderNum;
	/** 支付宝网银支付通知URL */
	private String notifyUrl;
	/**签名*/
	private String sign;
	/**支付金额*/
	private double amount;
	
	public OrderInfo(){
		
	}
	
	OrderInfo(Parcel in) {
		readFromParcel(in);
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	public double getAmount() {
		return amount;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public int getPartnerId() {
		return partnerId;
	}
	
	public String getSign() {
		return sign;
	}
	public String getSubject() {
		return subject;
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes. Adding, removing or reordering a field
	 * on one side only shifts every later value, for example putting the sign into orderNum.
	 */
	public void readFromParcel(Parcel in) {
		partnerId = in.readInt();
		accessToken = in.readString();
		subject = in.readString();
		orderNum = in.readString();
		notifyUrl = in.readString();
		sign = in.readString();
		amount = in.readDouble();
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	 
	
	/**
	 * Android calls this when unmarshalling, to rebuild single instances and to allocate arrays
	 * whose slots all start null.
	 */
	public static final Parcelable.Creator<OrderInfo> CREATOR =     
	        new Parcelable.Creator<OrderInfo>(){    
	            public OrderInfo createFromParcel(Parcel in) {      
	                return new OrderInfo(in);    
	            }    
	              
	            public OrderInfo[] newArray(int size) {      
	                return new OrderInfo[size];    
	            }
	      
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(partnerId);
		dest.writeString(accessToken);
		dest.writeString(subject);
		dest.writeString(orderNum);
		dest.writeString(notifyUrl);
		dest.writeString(sign);
		dest.writeDouble(amount);
	}
    
	
}
