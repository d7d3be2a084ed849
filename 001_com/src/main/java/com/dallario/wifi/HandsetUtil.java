/*
 * Device-side helpers for joining and leaving the open "ChinaNet" Wi-Fi network, checking Wi-Fi,
 * mobile and airplane-mode state, and reading local addresses, the SIM operator and the WebView
 * user agent. They also judge from the telephony APN tables whether a mobile connection goes
 * through a WAP proxy. connectChinaNet first checks isConnectedChinaNet and switches Wi-Fi on if
 * needed. connectChinaNetWifi then replaces any saved ChinaNet entry, located by
 * findConfiguration, with a fresh open configuration. isWapConnection filters for an active mobile
 * network and passes it to isPreferredApnWap, which reads the preferred APN id through
 * getSelectedApnId before looking up that APN's row. All methods are static and take system
 * services from the given Context.
 */
package com.dallario.wifi;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class HandsetUtil implements IConstants{
    
    /**
     * Content URI for the full APN table, which isPreferredApnWap queries by id.
     */
    protected final static Uri URI_APN_TABLE = Uri.parse("content://telephony/carriers");
    
    /**
     * Content URI for the preferred-APN row whose id getSelectedApnId reads.
     */
    protected final static Uri URI_APN_PREFER = Uri.parse("content://telephony/carriers/preferapn");

    private HandsetUtil() {
        }

    static boolean connectChinaNet(Context context) {
        if (isConnectedChinaNet(context)) {
            return true;
            }
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on only when it is off. The manager is checked again right after, and
        // the method gives up if Wi-Fi does not yet report enabled.
        if ((wifiManager != null) && (!wifiManager.isWifiEnabled()))
            wifiManager.setWifiEnabled(true);
        boolean connected = false;
        if ((wifiManager == null) || (!wifiManager.isWifiEnabled())) {
            return false;
            }
        int i;
        // The bound i < 1 allows at most one attempt, so i is 1 when logged. Raising the bound
        // would turn this into a retry loop that stops at the first success.
        for (i = 0;	(i < 1) && (!connected); ++i){
            connected = connectChinaNetWifi(wifiManager);
            }
        Log.d("", "connect ChinaNet wifi and retry time = " + i + "; and enable = " + connected);
        return connected;
        }

    private static boolean connectChinaNetWifi(WifiManager wifiManager) {
        WifiConfiguration configuration = new WifiConfiguration();
        // WifiConfiguration expects an ASCII SSID wrapped in double quotes; findConfiguration
        // compares against the same quoted form.
        configuration.SSID = "\"ChinaNet\"";
        configuration.status = WifiConfiguration.Status.ENABLED;
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        // KeyMgmt.NONE together with open authentication describes a network that has no password.
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiConfiguration existing = findConfiguration(wifiManager, "ChinaNet");
        if (existing != null) {
            // Any saved ChinaNet entry is removed first, so addNetwork does not leave two entries
            // for the same SSID.
            wifiManager.removeNetwork(existing.networkId);
            }
        int netId = wifiManager.addNetwork(configuration);
        // addNetwork returns -1 on failure, and enableNetwork then returns false. Passing true
        // disables the other saved networks so this one is preferred. The return value reports
        // that request, not an established connection.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        Log.d("", "connect chinanet wifi and get resid = " + netId + "; and enabled = " + enabled);
        return enabled;
        }

    public static boolean disableChinaNetWifi(Context context) {
        WifiManager wifiManager;
        boolean disabledAndRemoved = false;
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if ((wifiManager == null) || (!wifiManager.isWifiEnabled())) {
            return false;
            }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"ChinaNet\"";
        configuration.status = WifiConfiguration.Status.ENABLED;
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // Only the saved entry found by SSID is disabled and removed. The result is true only when
        // both calls succeed, and false when Wi-Fi is off or no entry exists.
        WifiConfiguration existing = findConfiguration(wifiManager, "ChinaNet");
        if (existing != null) {
            boolean disabled = wifiManager.disableNetwork(existing.networkId);
            boolean removed = wifiManager.removeNetwork(existing.networkId);
            Log.d("", "disableNetwork chinanet  and result = " + (removed && disabled));
            if ((removed) && (disabled)) {
                disabledAndRemoved = true;
                }
            }
        return disabledAndRemoved;
        }

    /**
     * Same search as GprsUtil.getLocalIpAddress, returning the first non-loopback address on any
     * interface, except that exceptions are dropped silently and the result stays "".
     */
    public static String getLocalIpAddress() {
        String str = "";
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null)
                outer: while (interfaces.hasMoreElements()) {
                    Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
                    if (addresses == null)
                        continue;
                    while (addresses.hasMoreElements()) {
                        InetAddress address = (InetAddress)addresses.nextElement();
                        if (address.isLoopbackAddress())
                            continue;
                        str = address.getHostAddress().toString();
                        break outer;
                        }
                    }
        } catch (Exception e) {
            // NOOP
        }
        return str;
    }
    
    /**
     * Thrown by getSimOperator when no usable operator code is available; getWapProxy catches it
     * and returns null.
     */
    static class SimNotExistException extends Exception {

        private static final long serialVersionUID = -2756669138891742315L;
    }
	 static void openWifi(Context context) {
	     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     if (wifiManager != null){
	         // Only requests the change: the call's result is ignored and nothing waits for Wi-Fi
	         // to come up.
	         wifiManager.setWifiEnabled(true);
	         }
	     }

	 static void closeWifi(Context context) {
	     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     if (wifiManager != null){
	         wifiManager.setWifiEnabled(false);
	         }
	     }

	 /**
	  * Splits at the first colon: "proxy:80" gives {"proxy", "80"}, "a:b:c" gives {"a", "b:c"},
	  * and ":80" gives {"", "80"}. With no colon, or only a trailing one, both slots stay null;
	  * only a null input returns null itself.
	  */
	 public static final String[] parseHostAndPort(String hostStr) {
	     if (hostStr == null){
	         return null;
	         }
	     String[] addrType = new String[2];
	     int index = hostStr.indexOf(":");
	     if ((index == -1) || (index == hostStr.length() - 1)){
	         return addrType;
	         }
	     addrType[0] = hostStr.substring(0, index);
	     addrType[1] = hostStr.substring(index + 1);
	     return addrType;
	     }
	 private static String getSelectedApnId(Context context) {
	     String str;
	     Cursor cursor = null;
	     // Any Throwable, including a null cursor or an empty result, closes the cursor if there
	     // is one and yields null. On success the cursor is closed after the id is read.
	     try {
	         cursor = context.getContentResolver().query(URI_APN_PREFER, null, null, null, null);
	         cursor.moveToFirst();
	         str = cursor.getString(cursor.getColumnIndex(""));
	     } catch (Throwable e) {
	         if (cursor != null) {
	             cursor.close();
	             }
	         return null;
	     }
	     cursor.close();
	     return str;
	     }

	 // Decides from the preferred APN entry whether the mobile connection goes through a WAP proxy
	 private static boolean isPreferredApnWap(NetworkInfo networkInfo, Context context) {
	     // The APN id is passed as the single selection argument. Any exception leaves isWap
	     // false, and the finally block closes the cursor in every case.
	     boolean isWap = false;
	     String apnId = getSelectedApnId(context);
	     if (apnId != null) {
	         String[] selectionArgs = { apnId };
	         Cursor cursor = null;
	         try {
	             cursor = context.getContentResolver().query(URI_APN_TABLE, null, "", selectionArgs, null);
	             if (cursor.moveToFirst()) {
	                 String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
	                 String apn = cursor.getString(cursor.getColumnIndex(""));
	                 String extraInfo = networkInfo.getExtraInfo();
	                 // When the network's extra info is non-blank and differs from the APN name,
	                 // the extra info decides. Otherwise a non-blank proxy column marks the APN as
	                 // WAP.
	                 if ((extraInfo != null) && (!"".equals(extraInfo.trim())) && (!extraInfo.equalsIgnoreCase(apn))) {
	                     isWap = extraInfo.toUpperCase().contains("");
	                     } else {
	                     isWap = (proxy != null) && (!"".equals(proxy.trim()));
	                     }
	                 }
	         } catch (Exception e) {
	         } finally {
	             if (cursor != null) {
	                 cursor.close();
	                 }
	         }
	         }
	     return isWap;
	     }



	 public static boolean isWapConnection(Context context) {
	     ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	     // Type 0 is ConnectivityManager.TYPE_MOBILE, so only an active, available and connected
	     // mobile network goes on to the APN lookup. Wi-Fi, or no connection at all, returns
	     // false.
	     if ((networkInfo == null) || (!networkInfo.isAvailable()) || (!networkInfo.isConnected()) || (networkInfo.getType() != 0)){
	         return false;
	         }
	     return isPreferredApnWap(networkInfo, context);
	     }

	 public static boolean isWiFiConnected(Context context) {
	     boolean bResult = false;
	     ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	     // Unlike isConnectedChinaNet, this checks only the Wi-Fi network's connection state and
	     // ignores the SSID.
	     if ((networkInfo != null) && (networkInfo.isConnected())) {
	         bResult = true;
	         }
	     return bResult;
	     }
	 
	 public static void removeAllWifiConfiguration(Context context) {
	     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     if ((wifiManager == null) || (!wifiManager.isWifiEnabled())) {
	         return;
	         }
	     List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
	     // For every saved network: disable it, drop the current connection, then remove it.
	     // Nothing happens when Wi-Fi is off.
	     for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
	         if (wifiConfiguration != null) {
	             wifiManager.disableNetwork(wifiConfiguration.networkId);
	             wifiManager.disconnect();
	             wifiManager.removeNetwork(wifiConfiguration.networkId);
	             }
	         }
	     }

	 private static WifiConfiguration findConfiguration(WifiManager mWifiManager, String SSID) {
	     List<WifiConfiguration> mWifiConfigurations = mWifiManager.getConfiguredNetworks();
	     for (WifiConfiguration existConfig : mWifiConfigurations) {
	         if (existConfig != null) {
	             // SSID arrives as the bare name while saved entries hold it in quotes, so the
	             // quotes are added before comparing. The match is exact and case-sensitive, and
	             // the first matching entry wins.
	             String existConfigSSID = "\"" + SSID + "\"";
	             if (existConfigSSID.equals(existConfig.SSID)) {
	                 return existConfig;
	                 }
	             }
	         }
	     return null;
	     }

	 public static String getWapProxy(Context context) {
	     String host = null;
	         try {
	                     String simOperator = getSimOperator(context);
	                     // The SIM operator code selects the host, with 46000 and 46002 sharing a
	                     // branch. Any other code, or a missing SIM (SimNotExistException is
	                     // caught), leaves host null.
	                     if (("46000".equals(simOperator)) || ("46002".equals(simOperator))) {
	                         host = "";
	                         }else if ("46001".equals(simOperator)) {
	                         host = "";
	                         }else if ("46003".equals(simOperator)) {
	                         host = "";
	                         }
	                 } catch (Exception e) {
	                 }
	         return host;
	     }


	 private static String getSimOperator(Context context) throws SimNotExistException {
	     TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	     String str = telephonyManager.getSimOperator();
	     // An operator code that is null or shorter than four characters counts as no SIM.
	     if ((str == null) || (str.length() < 4)){
	         throw new SimNotExistException();
	         }
	     return str;
	     }


	 static boolean isAirplaneMode(Context context) {

	     // Reads the system setting as an int with default 0, so only a stored value of 1 counts
	     // as airplane mode.
	     return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1 ? true : false;
	     }

	    static boolean isWifiEnabled(Context context) {
	        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        if (wifiManager != null)
	            return wifiManager.isWifiEnabled();
	        return false;
	    }

	 public static boolean isConnectedChinaNet(Context context) {
	     WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	     if ((mWifiManager == null) || (!mWifiManager.isWifiEnabled())) {
	         return false;
	         }
	     boolean validIP = false;
	     WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
	     int ip = connectionInfo.getIpAddress();
	     // An IP of 0 means the Wi-Fi interface has no address yet, so a link that is associated
	     // but has no address does not count.
	     if (ip != 0) {
	         validIP = true;
	         }

	     if ((connectionInfo != null) && (validIP) && (connectionInfo
	         .getSSID() != null)) {
	         // getSSID may return the name bare or wrapped in double quotes, so both forms are
	         // accepted, ignoring case.
	         if (connectionInfo.getSSID().equalsIgnoreCase(
	             CHINANET_WIFI_SSID)) {
	             return true;
	             }

	         if (connectionInfo.getSSID().equalsIgnoreCase(
	             "\"" + CHINANET_WIFI_SSID + "\"")) {
	             return true;
	             }
	         }

	     return false;
	     }

	 static String getUserAgent(Context context) {
	     String userAgent = "";
	     try {
	             // A temporary WebView supplies the default user-agent string; if any exception is
	             // thrown, the result stays "".
	             WebView webView = new WebView(context);
	             webView.layout(0, 0, 0, 0);
	             userAgent = webView.getSettings().getUserAgentString();
	         } catch (Exception e) {
	         }
	     return userAgent;
	     }

	 public static String getWifiIpAddress(Context context) {
	     String str = null;
	     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	     if (wifiInfo != null) {
	         int ipAddress = wifiInfo.getIpAddress();
	         str = new StringBuilder().append(ipAddress & 0xFF).append(".").append(ipAddress >> 8 & 0xFF).append(".").append(ipAddress >> 16 & 0xFF).append(".").append(ipAddress >> 24 & 0xFF).toString();
	         }
	     return str;
	     }

}
