/*
 * Parses a JSON reply from the DKF servers into status, account, card, order and ad fields. As a
 * side effect it copies any server URLs in the reply into the StateCache, so later requests use
 * them. isSuccess is derived once, in the constructor, by testing statusCode against SUCCESS. The
 * setters change fields only; they never recompute that flag or touch the cache. The constants are
 * the known values of statusCode.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

import org.json.JSONObject;

public class DKFResponse {

	/**
	 * Only this code makes isSuccess true. Every other value counts as failure, including "" for a
	 * missing statusCode.
	 */
	public static final String SUCCESS = "0000";
	public static final String ERROR_OPEN_ACCOUNT = "0001";
	public static String ERROR_NO_EXIST_ORDER = "0002";
	public static final String ERROR_ACCOUNT_OUT = "0003";
	public static final String ERROR_OUT_OF_CONNECTION = "0004";
	public static final String ERROR_OUT_OF_APPLICATION = "0005";
	public static final String ERROR_EXIST_MEMBER = "0006";
	public static final String ERROR_TIME_FORMAT = "0007";
	public static final String ERROR_ORDER_EXIST_ALREADY = "0008";
	public static final String ERROR_NO_ORDER = "0009";

	public static final String ERROR_ORDERED_CANNOT_TODY = "0020";
	public static final String ERROR_ORDERED_CANNOT_ALL = "0021";
	
	public static final String STATUS_FAILURE_SNDA_NO_ORDER = "0010";
	public static final String STATUS_FAILURE_PROBATION_CODE = "0011";
	public static final String STATUS_FAILURE_MAX_TIMES = "0012";

	public static final String STATUS_FAILURE_TELCOM = "0013";
	public static final String STATUS_FAILURE_CARD = "0014";
	public static final String STATUS_FAILURE_PROBATION_REGION = "0015";
	public static final String STATUS_FAILURE_ACTIVIATION = "0016";
	
	public static final String STATUS_SHOULD_STOP_HEART_BEAT = "0019";
	
	private String statusCode;
	private String statusMessage;
	private String termCode;
	private String cardCode;// 卡编号
	private String accountCardCode;// 上网账号编号
	private String accountCardPwd;// 上网密码
	/**
	 * Filled from the JSON key "accountLeftTime", not "accountTime"; 0 when the key is absent.
	 */
	private int accountTime;// 账号剩余时间
	private boolean isSuccess;
	private String cardOrderId;
	private String wkProcessId; // 流程ID
	private int cardType; // 卡类型
	private String accountValidTime; // 上网账号有效时间
	/**
	 * Filled from the JSON key "accountTime"; 0 when the key is absent.
	 */
	private int heartbeatF;
	private String appId; // 应用ID

	// 广告信息
	private String adCode; // 广告编号
	private String adUrl; // 广告图片地址
	private String adWord; // 广告文字
	private String clickUrl; // 广告点击地址

	/**
	 * Each URL field below stays null when its key is absent, and is also written into the cache
	 * when non-empty.
	 */
	private String activateUrl;
	private String activateUrlWhite;
	private String cardManagerUrl;
	private String cardManagerUrlWhite;
	private String heartBeatUrl;
	private String adManagerUrl;
	private String pingNetUrl;
	private String pingWhiteUrl;
	private String accessNetUrl;

	/**
	 * Core text fields default to "" and ad and URL fields to null when their keys are missing, so
	 * a missing ad can be told from an empty one. If jsonString is null or not valid JSON, the
	 * JSONObject constructor throws and the exception is only printed. Every field then keeps its
	 * Java default: null strings, 0 numbers and isSuccess false. Example:
	 * {"statusCode":"0000","accountLeftTime":30} gives isSuccess true, accountTime 30 and termCode
	 * "", and leaves the cache untouched.
	 */
	public DKFResponse(String jsonString, StateCache cache) {
		try {
			JSONObject json = new JSONObject(jsonString);
			statusCode = json.optString("statusCode", "");
			statusMessage = json.optString("statusMessage", "");
			termCode = json.optString("termCode", "");
			cardCode = json.optString("cardCode", "");
			accountCardCode = json.optString("accountCardCode", "");
			accountCardPwd = json.optString("accountCardPwd", "");
			accountTime = json.optInt("accountLeftTime", 0);
			// Computed after statusCode is read. Because statusCode falls back to "", a reply
			// without the key is a plain failure rather than an exception.
			isSuccess = SUCCESS.equals(statusCode);
			// With no default given, optInt returns 0 for a missing or non-numeric cardType.
			cardType = json.optInt("cardType");
			accountValidTime = json.optString("accountValidTime", "");
			heartbeatF = json.optInt("accountTime", 0);
			cardOrderId = json.optString("cardOrderId","");
			wkProcessId = json.optString("wkProcessId","");
			appId = json.optString("appId","");
			
			//广告信息
			adCode = json.optString("adCode", null);
			adUrl = json.optString("adUrl", null);
			adWord = json.optString("adWord", null);
			clickUrl = json.optString("clickUrl", null);
			
			activateUrl = json.optString("activateUrl", null);
			// The length check keeps an empty string in the reply from overwriting a URL the cache
			// already holds. An absent key likewise leaves the cached value as it was.
			if(activateUrl != null && activateUrl.length() > 0)
				cache.setActivateUrl(activateUrl);
			
			activateUrlWhite = json.optString("activateUrlWhite", null);
			if(activateUrlWhite != null && activateUrlWhite.length() > 0)
				cache.setActivateUrlWhite(activateUrlWhite);
			
			cardManagerUrl = json.optString("cardManagerUrl", null);
			if(cardManagerUrl != null && cardManagerUrl.length() > 0)
				cache.setCardManagerUrl(cardManagerUrl);
			
			cardManagerUrlWhite = json.optString("cardManagerUrlWhite", null);
			if(cardManagerUrlWhite != null && cardManagerUrlWhite.length() > 0)
				cache.setCardManagerUrlWhite(cardManagerUrlWhite);
			
			heartBeatUrl = json.optString("heartBeatUrl", null);
			if(heartBeatUrl != null && heartBeatUrl.length() > 0)
				cache.setHeartBeatUrl(heartBeatUrl);
			
			adManagerUrl = json.optString("adManagerUrl", null);
			if(adManagerUrl != null && adManagerUrl.length() > 0)
				cache.setAdManagerUrl(adManagerUrl);
			
			pingNetUrl = json.optString("pingNetUrl", null);
			if(pingNetUrl != null && pingNetUrl.length() > 0)
				cache.setPingNetUrl(pingNetUrl);
			
			pingWhiteUrl = json.optString("pingWhiteUrl", null);
			if(pingWhiteUrl != null && pingWhiteUrl.length() > 0)
				cache.setPingWhiteUrl(pingWhiteUrl);
			
			accessNetUrl = json.optString("accessNetUrl", null);
			if(accessNetUrl != null && accessNetUrl.length() > 0)
				cache.setAccessNetUrl(accessNetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAccountCardCode() {
		return accountCardCode;
	}

	public String getAccountCardPwd() {
		return accountCardPwd;
	}

	public int getAccountTime() {
		return accountTime;
	}

	public String getAccountValidTime() {
		return accountValidTime;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getActivateUrl() {
		return activateUrl;
	}

	public String getAdWord() {
		return adWord;
	}

	public String getAppId() {
		return appId;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getCardOrderId() {
		return cardOrderId;
	}

	public int getCardType() {
		return cardType;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public int getHeartbeatF() {
		return heartbeatF;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getTermCode() {
		return termCode;
	}

	public String getWkProcessId() {
		return wkProcessId;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setAccountCardCode(String accountCardCode) {
		this.accountCardCode = accountCardCode;
	}

	public void setAccountCardPwd(String accountCardPwd) {
		this.accountCardPwd = accountCardPwd;
	}

	public void setAccountTime(int accountTime) {
		this.accountTime = accountTime;
	}

	public void setAccountValidTime(String accountValidTime) {
		this.accountValidTime = accountValidTime;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdWord(String adWord) {
		this.adWord = adWord;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public void setCardOrderId(String cardOrderId) {
		this.cardOrderId = cardOrderId;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setHeartbeatF(int heartbeatF) {
		this.heartbeatF = heartbeatF;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Sets the flag independently of statusCode, so the two can disagree once either setter is
	 * used.
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public void setWkProcessId(String wkProcessId) {
		this.wkProcessId = wkProcessId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DKFResponse [statusCode=");
		sb.append(statusCode);
		sb.append(", statusMessage=");
		sb.append(statusMessage);
		sb.append(", termCode=");
		sb.append(termCode);
		sb.append(", cardCode=");
		sb.append(cardCode);
		sb.append(", accountCardCode=");
		sb.append(accountCardCode);
		sb.append(", accountCardPwd=");
		sb.append(accountCardPwd);
		sb.append(", accountTime=");
		sb.append(accountTime);
		sb.append(", isSuccess=");
		sb.append(isSuccess);
		sb.append("]");
		return sb.toString();
	}

}
