/*
 * Declares Java entry points whose bodies live in a native library, which is loaded when the class
 * is initialised. Nearly all of them take an int and return a String, and one returns an int.
 * Callers reach them through one lazily created shared instance.
 */
package com.evtatix.jni;

public class JNI {
	
	 /**
	  * Every method here is native, so calling one that has no matching implementation in the
	  * loaded library throws UnsatisfiedLinkError.
	  */
	 public native String setResourcePath(String path);
	 public native String getURL(int num); 
	 public native String getNextAccount();
	 public native String getCountUnreadURL(int num); 
	 public native String getShowMsgURL(int num); 
	 public native String getVipURL(int num); 
	 public native String getNewVipURL(int num); 
	 public native String getUserURL(int num); 
	 public native String getClientVersionURL(int num); 
	 public native String getPointsURL(int num); 
	 public native String getBuyGoodsURL(int num); 
	 public native String getCheckInURL(int num); 
	 public native String getCheckInGiftURL(int num); 
	 public native String getClientModulesURL(int num); 
	 public native String getShareURL(int num); 
	 public native String getRetriveURL(int num); 
	 public native String getTuanOrderListURL(int num); 
	 public native String getOrderDetailURL(int num); 
	 public native String getCategoryURL(int num); 
	 public native String getRetriveBeanURL(int num); 
	 public native String getConvertGoodsListURL(int num); 
	 public native String getConvertOrderListURL(int num); 
	 public native String getOpenSdksURL(int num); 
	 public native String getNotifyRecommendAppURL(int num); 
	 public native String getRefreshCoins(int num); 
	 public native String getOrderCheckInfo(int num); 
	 public native String getOrderInfo(int num); 
	 public native String getOrderHistoryInfo(int num); 
	 public native String getRateURL(int num); 
	 public native String getRecommendAppURL(int num); 
	 public native String getNotifyCallbackURL(int num); 
	 public native String getSocialRecommendURL(int num); 
	 public native String getUpLoadApInfoURL(int num); 
	 public native String getFirstAccount(int num); 
	 public native String getAccountUpdateURL(int num); 
	 public native String updateAccount(String apBssid,int accountCount); 
	 public native String getURLLog(); 
	 public native  String getApiKey(int num); 
	 public native  String getIv(int num); 
	 public native  String getSalt(int num); 
	 public native  String getKey(int num); 
	 /**
	  * This is the only method that returns an int. It takes a JSON string and an IP string.
	  */
	 public native int verified(String jsonStr,String ip);
	 
	private static JNI jni = null;
	
	static{
		// Runs once when the class is initialised, before any instance exists, so every native
		// call finds the library already loaded. If loading fails, class initialisation fails and
		// the class cannot be used.
		System.loadLibrary("wifiin-jni");
	}
	
	public static JNI getInstance(){
		// Creates the instance on the first call and returns that same object on every later call.
		if(jni==null){
			jni = new JNI();
		}
		return jni;
	}
}
