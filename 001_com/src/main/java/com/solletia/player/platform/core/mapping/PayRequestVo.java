/*
 * Holds the request fields and renders them with ToJsonString as a JSON object in a fixed key
 * order; the getters and setters only store and return values.
 */
package com.solletia.player.platform.core.mapping;

/**
 * 手机充值请求
 */
public class PayRequestVo {
	private String ApiType;
	private String AppInfo;
	private String DeviceId;
	private String ReturnApi;
	private String ProductName;
	private String IMSI;
	private String OrderNo;
	private String PartnerId;
	private String PartyOrderNo;
	private String PhoneNo;
	private int FeeCategory;
	private int FeeType;
	private float Fee;
	private String RandomStr;
	
	/**
	 * Keys follow field declaration order. Every string field and FeeCategory are wrapped in
	 * quotes, while FeeType and Fee are written as bare numbers. For example, FeeCategory 2,
	 * FeeType 1 and Fee 1.5f give "FeeCategory":"2","FeeType":1,"Fee":1.5. Values are inserted
	 * unchanged, so a null string field appears as "null" in quotes.
	 */
	public String ToJsonString(){
		String retStr = "";
		retStr += "{";
		retStr += "\"ApiType\":\""+getApiType() + "\"" + ",";
		retStr += "\"AppInfo\":\""+getAppInfo() + "\"" + ",";
		retStr += "\"DeviceId\":\""+getDeviceId() + "\"" + ",";
		retStr += "\"ReturnApi\":\""+getReturnApi() + "\"" + ",";
		retStr += "\"ProductName\":\""+getProductName() + "\"" + ",";
		retStr += "\"IMSI\":\""+getIMSI() + "\"" + ",";
		retStr += "\"OrderNo\":\""+getOrderNo() + "\"" + ",";
		retStr += "\"PartnerId\":\""+getPartnerId() + "\"" + ",";
		retStr += "\"PartyOrderNo\":\""+getPartyOrderNo() + "\"" + ",";
		retStr += "\"PhoneNo\":\""+getPhoneNo() + "\"" + ",";
		retStr += "\"FeeCategory\":\""+getFeeCategory() + "\"" + ",";
		retStr += "\"FeeType\":"+getFeeType() + ",";
		// Concatenating a float prints whole amounts with a decimal part, so Fee 10 is written as
		// 10.0.
		retStr += "\"Fee\":"+getFee() + ",";
		// The last entry carries no trailing comma before the closing brace.
		retStr += "\"RandomStr\":\""+getRandomStr()+"\"";
		retStr += "}";
		return retStr;
	}

	public String getApiType() {
		return ApiType;
	}

	public String getAppInfo() {
		return AppInfo;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public float getFee() {
		return Fee;
	}

	public int getFeeCategory() {
		return FeeCategory;
	}

	public int getFeeType() {
		return FeeType;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public String getPartnerId() {
		return PartnerId;
	}

	public String getPartyOrderNo() {
		return PartyOrderNo;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getRandomStr() {
		return RandomStr;
	}

	public String getReturnApi() {
		return ReturnApi;
	}

	public void setApiType(String apiType) {
		ApiType = apiType;
	}

	public void setAppInfo(String appInfo) {
		AppInfo = appInfo;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public void setFee(float fee) {
		Fee = fee;
	}

	public void setFeeCategory(int feeCategory) {
		FeeCategory = feeCategory;
	}

	public void setFeeType(int feeType) {
		FeeType = feeType;
	}

	public void setIMSI(String imsi) {
		IMSI = imsi;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public void setPartnerId(String partnerId) {
		PartnerId = partnerId;
	}

	public void setPartyOrderNo(String partyOrderNo) {
		PartyOrderNo = partyOrderNo;
	}

	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public void setRandomStr(String randomStr) {
		RandomStr = randomStr;
	}

	public void setReturnApi(String returnApi) {
		ReturnApi = returnApi;
	}
}
