/*
 * Static helpers over the "wifi_in" SharedPreferences file. Each call opens the file from the
 * given Context, then either writes one string, boolean, long or int and commits it at once, or
 * reads one back with a default. saveUserInfo and getUserInfo build on the string helpers to store
 * and load userId, points and lv, and getUserId reads userId alone. No state is kept between
 * calls; the Context supplies the file every time.
 */
package com.evtatix.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class WiFiinPreferences {

	private static final String preferencesName = "wifi_in";

	/**
	 * The overloads choose putString, putBoolean or putLong by argument type; the int writer needs
	 * its own name, setPreferenceInt, because an int argument passed here would widen to the long
	 * overload.
	 */
	public static void setPreference(Context context, String key, String value) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userPref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void setPreference(Context context, String key,
			boolean isTrue) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userPref.edit();
		edit.putBoolean(key, isTrue);
		edit.commit();
	}

	public static void setPreference(Context context, String key, long time) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userPref.edit();
		// A value written with putLong must be read with getPreferenceLong; reading it as an int
		// throws ClassCastException.
		edit.putLong(key, time);
		edit.commit();
	}

	public static void setPreferenceInt(Context context, String key, int code) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userPref.edit();
		edit.putInt(key, code);
		edit.commit();
	}

	public static String getPreference(Context context, String key) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		// A missing key gives "" rather than null; a key stored with a non-string type throws
		// ClassCastException.
		return userPref.getString(key, "");
	}

	public static boolean getPreferenceBoolean(Context context, String key,
			boolean isTrue) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		return userPref.getBoolean(key, isTrue);
	}

	public static long getPreferenceLong(Context context, String key,
			long defaultValue) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		return userPref.getLong(key, defaultValue);
	}

	public static int getPreferenceInt(Context context, String key,
			int defaultValue) {
		SharedPreferences userPref = context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		return userPref.getInt(key, defaultValue);
	}

	public static void saveUserInfo(Context context,String userid,String points,String lv){
		// points and lv are stored as strings, so getUserInfo returns them as strings; each of the
		// three is committed on its own, so a failure between calls can leave old and new values
		// mixed.
		setPreference(context, "userId", userid);
		setPreference(context, "points", points);
		setPreference(context, "lv", lv);
	}
	
	public static HashMap<String,String> getUserInfo(Context context){
		// All three keys are always present in the new map, each "" when unset.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("userId", getPreference(context, "userId"));
		map.put("points", getPreference(context, "points"));
		map.put("lv", getPreference(context, "lv"));
		return map;
	}
	public static String getUserId(Context context){
		// Gives the same value as getUserInfo(context).get("userId") without building the map; ""
		// if none was saved.
		return getPreference(context, "userId");
	}

}
