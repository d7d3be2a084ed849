/*
 * Holds thirteen values, each stored as a String, including keepAliveTime, isLogin and timelong,
 * so any conversion to a number or boolean is left to whoever reads them. There is only the
 * default constructor, so every field starts as null. A field is filled only through its own
 * setter, and nothing is checked or derived.
 */
package com.evtatix.entity;

public class UnicomServiceDate {
	private String basName;
	private String sessionId;
	private String userinfoId;
	private String useronlineId;
	private String keepAliveTime;
	private String userName;
	private String isLogin;
	private String message;
	/**
	 * Despite the "set" prefix this is an ordinary field, so its accessors are getSetUserOnline
	 * and setSetUserOnline.
	 */
	private String setUserOnline;
	private String userOpenAdress;
	private String timelong;
	private String openAdress;
	private String sap;
	/**
	 * The getters and setters below follow alphabetical order rather than field order, and each
	 * one only reads or writes its own field.
	 */
	public String getBasName() {
		return basName;
	}
	public String getIsLogin() {
		return isLogin;
	}
	public String getKeepAliveTime() {
		return keepAliveTime;
	}
	public String getMessage() {
		return message;
	}
	public String getOpenAdress() {
		return openAdress;
	}
	public String getSap() {
		return sap;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getSetUserOnline() {
		return setUserOnline;
	}
	public String getTimelong() {
		return timelong;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserOpenAdress() {
		return userOpenAdress;
	}
	public String getUserinfoId() {
		return userinfoId;
	}
	public String getUseronlineId() {
		return useronlineId;
	}
	public void setBasName(String basName) {
		this.basName = basName;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public void setKeepAliveTime(String keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setOpenAdress(String openAdress) {
		this.openAdress = openAdress;
	}
	public void setSap(String sap) {
		this.sap = sap;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSetUserOnline(String setUserOnline) {
		this.setUserOnline = setUserOnline;
	}
	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserOpenAdress(String userOpenAdress) {
		this.userOpenAdress = userOpenAdress;
	}
	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}
	public void setUseronlineId(String useronlineId) {
		this.useronlineId = useronlineId;
	}
	@Override
	public String toString() {
		// Lists all thirteen fields in declaration order, and unset ones appear as "null". No
		// value is escaped, so a value containing ", " or "]" makes the output ambiguous to split.
		return "UnicomServiceDate [basName=" + basName + ", sessionId="
				+ sessionId + ", userinfoId=" + userinfoId + ", useronlineId="
				+ useronlineId + ", keepAliveTime=" + keepAliveTime
				+ ", userName=" + userName + ", isLogin=" + isLogin
				+ ", message=" + message + ", setUserOnline=" + setUserOnline
				+ ", userOpenAdress=" + userOpenAdress + ", timelong="
				+ timelong + ", openAdress=" + openAdress + ", sap=" + sap
				+ "]";
	}
	
	

}
