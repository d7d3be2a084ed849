/*
 * Holds the values of one login: four strings and a long time, each with a getter and setter.
 * Nothing is checked or derived.
 */
package com.evtatix.entity;

public class LoginInfo {
	private String  KEY_LOGINTYPE;
	/**
	 * This is a primitive long, so it reads 0 until set, while the string fields read null.
	 */
	private long KEY_LOGIN_TIME;
	private String KEY_PARDNERKEY;
	private String KEY_PARDNERUSERID; 
	private String KEY_USERID; 
	public String getKEY_LOGINTYPE() {
		return KEY_LOGINTYPE; 
	}
	public long getKEY_LOGIN_TIME() {
		return KEY_LOGIN_TIME;
	}
	public String getKEY_PARDNERKEY() {
		return KEY_PARDNERKEY;
	}
	public String getKEY_PARDNERUSERID() {
		return KEY_PARDNERUSERID;
	}
	public String getKEY_USERID() {
		return KEY_USERID;
	}
	public void setKEY_LOGINTYPE(String key_logintype) {
		KEY_LOGINTYPE = key_logintype;
	}
	public void setKEY_LOGIN_TIME(long key_login_time) {
		KEY_LOGIN_TIME = key_login_time;
	}
	public void setKEY_PARDNERKEY(String key_pardnerkey) {
		KEY_PARDNERKEY = key_pardnerkey;
	}
	public void setKEY_PARDNERUSERID(String key_pardnerusarid) {
		KEY_PARDNERUSERID = key_pardnerusarid;
	}
	public void setKEY_USERID(String key_useridid) {
		KEY_USERID = key_useridid;
	}
	@Override
	public String toString() {
		// Prints the fields in a different order from their declaration, and unset strings appear
		// as "null".
		return "LoginInfo [KEY_LOGINTYPE=" + KEY_LOGINTYPE + ", KEY_USERID="
				+ KEY_USERID + ", KEY_PARDNERKEY=" + KEY_PARDNERKEY
				+ ", KEY_LOGIN_TIME=" + KEY_LOGIN_TIME + ", KEY_PARDNERUSERID="
				+ KEY_PARDNERUSERID + "]";
	}
	
	
}
