/*
 * Bundles six string values (a URL, phone number, IMSI, IMEI, device model and price), each with a
 * plain getter and setter and no checking.
 */
package com.zalratec.epubreader.vo;

/**
 * 购买书籍返回参数
 */
public class CMGetQuDao {

	// url
	private String url;
	// 手机号
	private String mobileNum;
	// 手机imsi
	private String mobileImsi;
	// 手机imei
	private String mobileImei;
	// 手机型号
	private String devieModel;
	// 价格
	private String price;

	public String getDevieModel() {
		return devieModel;
	}

	public String getMobileImei() {
		return mobileImei;
	}

	public String getMobileImsi() {
		return mobileImsi;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public void setDevieModel(String devieModel) {
		this.devieModel = devieModel;
	}

	public void setMobileImei(String mobileImei) {
		this.mobileImei = mobileImei;
	}

	public void setMobileImsi(String mobileImsi) {
		this.mobileImsi = mobileImsi;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	/**
	 * The price stays as text; nothing in this class parses or checks it.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
