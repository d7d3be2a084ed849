/*
 * Holds a phone's IMSI and device model and writes them out as a two-key JSON object string.
 */
package com.zalratec.epubreader.vo;

/**
 * 手机静态信息
 */
public class MobileStatic {
	private String mobileImsi;
	private String devieModel;

	public String getDevieModel() {
		return devieModel;
	}

	public String getMobileImsi() {
		return mobileImsi;
	}

	public void setDevieModel(String devieModel) {
		this.devieModel = devieModel;
	}

	public void setMobileImsi(String mobileImsi) {
		this.mobileImsi = mobileImsi;
	}

	/**
	 * Values go between quotes unescaped; a model of "X1" with no IMSI set gives
	 * {"DevieModel":"X1","MobileImsi":"null"}.
	 */
	public String toJSONString() {
		StringBuffer sd = new StringBuffer();
		sd.append("{");
		sd.append("\"DevieModel\":");
		sd.append("\"").append(getDevieModel()).append("\",");
		sd.append("\"MobileImsi\":");
		sd.append("\"").append(getMobileImsi()).append("\"");
		sd.append("}");
		return sd.toString();
	}
}
