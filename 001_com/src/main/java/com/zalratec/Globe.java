package com.zalratec;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalratec.epubreader.core.application.FBReaderAppOptions;

/**
 * Device facts the CM reader asks for: the network, the phone token and the SIM's IMSI.
 */
public class Globe {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The phone token saved after the phone's login, or null. */
	public static String getPhoneToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FBReaderAppOptions.PREFS_PHONETOKEN_KEY, Context.MODE_PRIVATE);
		return sp.getString(FBReaderAppOptions.PREFS_PHONETOKEN_KEY, null);
	}

	public static String getUserImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
