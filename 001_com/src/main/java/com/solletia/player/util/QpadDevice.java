/*
 * Gathers device identifiers from the telephony service, Wi-Fi and system properties, turning a
 * null answer into an empty string. It keeps a user id in PlayerApplication.mSettings under
 * qpad_uid, so getUID and setUID need the application's onCreate to have run. getId folds the
 * telephony id and the serial property into one int hash.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class QpadDevice {
    public static String getCPUID(Context mContext)
    {
    	String cpuId;

    	// The CPU id is the telephony device id, the same value getSerialNumber returns.
    	cpuId = getSerialNumber(mContext);
 
    	return cpuId;
    }


	public static String getMAC(Context mContext) {
		
		   WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);   
		   WifiInfo info = wifi.getConnectionInfo();   
		   
		   // A null MAC address is returned as an empty string.
		   return (info.getMacAddress() == null ) ? "" : info.getMacAddress();
	}
	
	public static String getUID() {
		
		return PlayerApplication.mSettings.getString("qpad_uid","");
	
	}
	
	public static void setUID(String UID) {
		
		   SharedPreferences.Editor  editor = PlayerApplication.mSettings.edit();

	       editor.putString("qpad_uid", UID);

	       // commit writes the value to disk before returning.
	       editor.commit();
	}
		
	
	
	public static String getSerialNumber(Context mContext){
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.getDeviceId() == null) ? "" : tm.getDeviceId();
	}

	public static String getVendor() {
		return "";
	}


	public static String getHWVer() {
		return "";
	}


	public static String getType() {
		return "QPAD";
	}

	public static String getSerialNo(){
		String serialnum=""; 
		
	       try{
	              Class<?> c =Class.forName("android.os.SystemProperties");
	             
	              Method get =c.getMethod("get", String.class, String.class);
	              // SystemProperties is reached by reflection. An unset ro.serialno gives
	              // "unknown", and any reflection failure leaves the result empty.
	              serialnum = (String)(get.invoke(c, "ro.serialno", "unknown" ) );
	       }catch(Exception ignored){
	       
	       } 
		return  serialnum;

	}
	
	   public static int getId(Context context) {
		   	String deviceIdString = getSerialNumber(context);
	        String serialnum = getSerialNo();
		  	String wholestr = (deviceIdString + serialnum);

		   	// The id is the String hash of the two parts joined, so it can be negative and stays
		   	// the same only while both parts do.
		   	return (wholestr).hashCode();
	    }
    
    
}
