/*
 * Wraps the "sofi_sp" SharedPreferences file. getInstance binds a shared static handle to a
 * Context, and the instance methods then read and write booleans and strings through it,
 * committing each write at once. saveAcc and getAcc store and load three strings under fixed keys,
 * with "" for any that was never set. Instance methods use msp, which only getInstance sets, so it
 * must have been called first.
 */
package com.evtatix.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SoFiPreferences {
	private static SoFiPreferences preferences = null;
	/**
	 * Static, so every instance shares it; each getInstance call replaces it with the handle for
	 * the Context passed, and every instance then uses that one.
	 */
	private static SharedPreferences msp;
	private static final String SP_KEY = "sofi_sp";
	
	
	public static final String KEY_APID = "apID";
	public static final String KEY_ISMONTHCHECKINOK = "isMonthCheckInOK";
	public static final String KEY_CASHRATE = "cashRate";
	public static final String KEY_ISLOGIN = "isLogin";
	public static final String KEY_ISVIP = "isVIP";
	public static final String KEY_VIPPACKAGEEND = "vipEndTime";
	public static final String KEY_VIPDAILYREFRESH = "vipDailyRefresh";
	public static final String KEY_DAILYCHECKIN = "dailyCheckIn";
	public static final String KEY_CHECKINDAYS = "checkInDays";
	public static final String KEY_APMACADDR = "apMacAddr";
	public static final String KEY_SSID = "ssid";
	public static final String KEY_ISALIPAYOPENED = "isALiPayOpened";
	public static final String KEY_CONVERT_ZHUAN = "isOpenZhuanButton";
	public static final String KEY_ISCHECKED = "isChecked";
	public static final String KEY_HASRECOMMENDER = "hasRecommender";
	public static final String KEY_UPDATE_LAST_TIME = "updatelasttime";
	
	public static final String KEY_ISDIANPINGOPENED = "isDianPingOpened";
	public static final String KEY_ISPUNCHBOXOPENED = "isPunchBoxOpened";
	public static final String KEY_ISAPPWALLOPENED = "isAppWallOpened";
	
	public static final String KEY_ISAPPFLATOPENED = "isAppflatOpened";
	public static final String KRY_ISAPPFLAT_BUTTONOPENED = "isappflat";
	
	// ----------------------初始化实例 S----------------------//
	public static SoFiPreferences getInstance(Context context) {
		// MODE_PRIVATE limits the file to this app's user id.
		msp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
		return preferences == null
				? new SoFiPreferences()
				: preferences;
	}
	// ----------------------初始化实例 E----------------------//
	
	public void setPreferences(String key, boolean value) {
		SharedPreferences.Editor editor = msp.edit();
		editor.putBoolean(key, value);
		// commit writes to storage before returning, so a read made right after sees the value.
		editor.commit();
	}

	public boolean getPreferencesBool(String key) {
		// Returns false for a key that was never stored.
		return msp.getBoolean(key, false);
	}
	public void setPreferences(String key,String value){
		SharedPreferences.Editor editor = msp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public void saveAcc(String acc,String pwd,String ses){
		// Each string is committed separately under the fixed keys "acc", "pwd" and "ses", which
		// getAcc reads back.
		setPreferences("acc", acc);
		setPreferences("pwd", pwd);
		setPreferences("ses", ses);
	}
	
	public HashMap<String,String> getAcc(){
		// The returned map is new each time and always holds all three keys; an unset one maps to
		// "", not null, because getPreferencesStr defaults to "".
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("acc", getPreferencesStr("acc"));
		map.put("pwd", getPreferencesStr("pwd"));
		map.put("ses", getPreferencesStr("ses"));
		return map;
	}
	public String getPreferencesStr(String key){
		// A key stored with a non-string value makes getString throw ClassCastException.
		return msp.getString(key, "");
	}
}
