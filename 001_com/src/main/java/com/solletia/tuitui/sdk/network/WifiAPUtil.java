/*
 * Wraps WifiManager and ConnectivityManager calls for checking and driving the Wi-Fi hotspot, the
 * Wi-Fi connection and mobile data, reaching calls the public SDK does not expose through
 * reflection. A static initializer looks up the hotspot methods on WifiManager once; the hotspot
 * helpers then invoke those cached handles and turn any failure into a logged default (false, -1
 * or null). getWifiApState also rewrites the shared WIFI_AP_STATE_* values, which getApStateString
 * reads, so it should run before state names are looked up. Further helpers reach into the nested
 * mWifiApProfile object of a WifiConfiguration by field name, and the mobile-data helpers reach
 * ConnectivityManager's internal service.
 */
package com.solletia.tuitui.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solletia.tuitui.util.TTLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Wifi 热点管理相关方法
 */
public class WifiAPUtil {

    public static final String TAG = "TTWifiAPControl";

    /**
     * Reflective handles filled by the static initializer; each stays null when WifiManager
     * declares no method of that name, which isApSupported checks before callers use them.
     */
    private static Method getWifiApConfiguration;
    private static Method getWifiApState;
    private static Method isWifiApEnabled;
    private static Method setWifiApEnabled;
    private static Method setWifiApConfiguration;

    /**
     * These are mutable, not constants: getWifiApState shifts the five non-unknown values to a
     * base of 0 or 10 depending on what the device reports.
     */
    public static int WIFI_AP_STATE_UNKNOWN = -1;
    public static int WIFI_AP_STATE_DISABLING = 0;
    public static int WIFI_AP_STATE_DISABLED = 1;
    public static int WIFI_AP_STATE_ENABLING = 2;
    public static int WIFI_AP_STATE_ENABLED = 3;
    public static int WIFI_AP_STATE_FAILED = 4;

    static {
        // Only methods declared directly on WifiManager are scanned; if a name is overloaded, the
        // handle kept is whichever overload the enumeration returns last.
        for (Method method : WifiManager.class.getDeclaredMethods()) {
            String methodName = method.getName();
            if (methodName.equals("getWifiApState"))
                getWifiApState = method;
            else if (methodName.equals("isWifiApEnabled"))
                isWifiApEnabled = method;
            else if (methodName.equals("setWifiApEnabled"))
                setWifiApEnabled = method;
            else if (methodName.equals("setWifiApConfiguration"))
                setWifiApConfiguration = method;
            else if (methodName.equals("getWifiApConfiguration"))
                getWifiApConfiguration = method;
        }
    }

    /**
     * 获取 当前连接上的AP名称
     *
     * @param context
     * @return
     */
    public static String getCurSSID(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String apSsid = null;

        try {

            // If getConnectionInfo returned null, this throws and the catch leaves apSsid null.
            apSsid = info.getSSID();

            // The platform reports named networks wrapped in double quotes, e.g. "\"Home\""
            // becomes Home; replace removes every quote, including any inside the name.
            if (null != apSsid && apSsid.startsWith("\"") && apSsid.endsWith("\"")) {
                apSsid = apSsid.replace("\"", "");
            }

        } catch (Exception e) {
            TTLogger.debug(TAG, "getCurSSID err:" + e.getMessage());
        }

        return apSsid;
    }

    /**
     * 获取本机 IP地址信息
     *
     * @param parent
     * @return
     */
    public static String findLocalIpAddress(Context parent) {

        // The Wi-Fi address is preferred; interfaces are only scanned when Wi-Fi reports no
        // address or fails.
        String val = findWifiIpAddress(parent);

        if (val == null) {

            try {

                // getNetworkInterfaces can return null when the device has no interfaces, hence
                // the extra null check in the loop condition.
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en != null
                        && en.hasMoreElements(); ) {

                    NetworkInterface intf = en.nextElement();

                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                        InetAddress inetAddress = enumIpAddr.nextElement();

                        // The first address that is neither loopback nor link-local wins, in
                        // enumeration order, and may be IPv4 or IPv6; if none qualifies, null
                        // falls through.
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return val;
    }

    /**
     * 获取本机 IP地址信息
     *
     * @param parent
     * @return
     */
    private static String findWifiIpAddress(Context parent) {

        try {

            WifiManager wifiManager = (WifiManager) parent.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            int value = info.getIpAddress();

            // An address of 0 means Wi-Fi has no IPv4 address assigned, so null is returned to
            // trigger the interface scan in findLocalIpAddress.
            if (0 != value) {

                return intToIp(value);

            } else {

                return null;

            }

        } catch (Exception e) {

            return null;
        }

    }

    /**
     * Ip地址转换
     *
     * @param i
     * @return
     */
    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * wifi 热点状态字符串返回
     *
     * @param state
     * @return
     */
    public static String getApStateString(int state) {

        // Compares against the current field values, so after getWifiApState has moved the base to
        // 10, a state of 11 yields "ap disabled" and a raw 1 falls through to "xx".
        if (state == WIFI_AP_STATE_DISABLED) {
            return "ap disabled";
        } else if (state == WIFI_AP_STATE_DISABLING) {
            return "ap disabling";
        } else if (state == WIFI_AP_STATE_ENABLED) {
            return "ap enabled";
        } else if (state == WIFI_AP_STATE_ENABLING) {
            return "ap enabling";
        } else if (state == WIFI_AP_STATE_FAILED) {
            return "ap failed";
        } else if (state == WIFI_AP_STATE_UNKNOWN) {
            return "ap unknown";
        } else {
            return "xx";
        }
    }

    /**
     * 判断WIFI热点是否已经打开
     *
     * @param context
     * @return
     */
    public static boolean isWifiApEnabled(Context context) {

        boolean result = false;
        try {

            // If the reflective handle is null the invoke throws a NullPointerException, which is
            // logged and leaves the result false.
            result = (Boolean) isWifiApEnabled.invoke(getWifiManager(context));

        } catch (Exception e) {

            TTLogger.warn(TAG, e.toString());

        }

        return result;
    }

    /**
     * 获取WIFI热点状态
     *
     * @param context
     * @return
     */
    public static int getWifiApState(Context context) {

        // -1 matches WIFI_AP_STATE_UNKNOWN and is returned when the invoke fails.
        int result = -1;

        try {

            result = (Integer) getWifiApState.invoke(getWifiManager(context));

            // 部分系统的热点状态值从10开始
            int base = result >= 10 ? 10 : 0;

            // These static writes are shared by every caller and persist until the next call,
            // which may switch the base back.
            WIFI_AP_STATE_DISABLING = base;
            WIFI_AP_STATE_DISABLED = base + 1;
            WIFI_AP_STATE_ENABLING = base + 2;
            WIFI_AP_STATE_ENABLED = base + 3;
            WIFI_AP_STATE_FAILED = base + 4;

        } catch (Exception e) {

            TTLogger.warn(TAG, e.toString());

        }

        return result;
    }

    /**
     * 构建WIFI配置参数
     *
     * @param ssid
     * @param isAtheros
     * @return
     */
    public static WifiConfiguration makeWifiParams(String ssid, boolean isAtheros) {

        WifiConfiguration wificonfiguration = new WifiConfiguration();

        // When the flag is set, the SSID is wrapped in double quotes; otherwise it is stored
        // exactly as passed.
        if (isAtheros) {

            wificonfiguration.SSID = "\"" + ssid + "\"";

        } else {

            wificonfiguration.SSID = ssid;
        }

        wificonfiguration.hiddenSSID = false;
        // All security bit sets are cleared and only KeyMgmt.NONE is set, giving an open, visible
        // network with no password.
        wificonfiguration.allowedAuthAlgorithms.clear();
        wificonfiguration.allowedGroupCiphers.clear();
        wificonfiguration.allowedKeyManagement.clear();
        wificonfiguration.allowedPairwiseCiphers.clear();
        wificonfiguration.allowedProtocols.clear();
        wificonfiguration.wepKeys[0] = "";
        wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wificonfiguration.wepTxKeyIndex = 0;
        wificonfiguration.status = WifiConfiguration.Status.ENABLED;

        return wificonfiguration;
    }

    /**
     * 设置WIFI热点配置参数
     *
     * @param context
     * @param wificonfiguration
     * @param enabled
     * @return
     */
    public static boolean setWifiApEnabled(Context context, WifiConfiguration wificonfiguration,
                                           boolean enabled) {

        boolean result = false;
        try {

            // The configuration and flag are passed as the two arguments of the hidden
            // setWifiApEnabled; false is returned on any reflective or platform failure.
            result = (Boolean) setWifiApEnabled.invoke(getWifiManager(context),
                    wificonfiguration, enabled);

        } catch (Exception e) {

            TTLogger.warn(TAG, e.toString());
        }

        return result;
    }

    /**
     * 获取WIFI管理
     *
     * @param context
     * @return
     */
    public static WifiManager getWifiManager(Context context) {

        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取WIFI配置
     *
     * @param context
     * @return
     */
    public static WifiConfiguration getWifiApConfiguration(Context context) {

        WifiConfiguration wificonfiguration = null;

        try {

            wificonfiguration = (WifiConfiguration) getWifiApConfiguration.invoke(getWifiManager(context));

            TTLogger.debug(TAG, "getWifiApConfiguration:" + wificonfiguration);

            // When the platform gives no configuration, a fresh WifiConfiguration is filled from
            // its own mWifiApProfile field instead; that object is returned even if the field is
            // absent and its SSID stays unset.
            if (null == wificonfiguration) {

                wificonfiguration = getHtcWifiApConfiguration(new WifiConfiguration());

                TTLogger.debug(TAG, "getHtcWifiApConfiguration:" + wificonfiguration);

            }

        } catch (Exception e) {

            TTLogger.warn(TAG, e.toString());
            // Any exception, including a null handle, discards a partly obtained configuration and
            // yields null.
            wificonfiguration = null;
        }

        return wificonfiguration;
    }

    /**
     * 判断系统是否支持Ap热点操作
     *
     * @return
     */
    public static boolean isApSupported() {

        // Only four handles are required; setWifiApConfiguration is not part of this check.
        if (getWifiApState == null || isWifiApEnabled == null || setWifiApEnabled == null || getWifiApConfiguration == null) {
            return false;
        }

        return true;
    }

    /**
     * 判断WIFI是否连接上
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {

        boolean isWifiConnected = false;
        if (context == null) {

            return isWifiConnected;
        }

        // The application context is used so the lookup does not hold on to the caller's context.
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {

            return isWifiConnected;
        }

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        if (activeInfo == null) {

            isWifiConnected = false;

        } else if (activeInfo.isConnected()
                && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            isWifiConnected = true;

        } else {

            isWifiConnected = false;
        }

        return isWifiConnected;
    }

    /**
     * 获取反射字段值
     *
     * @param clazz
     * @param fieldName
     * @param target
     * @return
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    public static Object getFieldValue(Class clazz, String fieldName, Object target)
            throws IllegalAccessException, NoSuchFieldException {

        // getDeclaredField finds fields declared on the given class only, not inherited ones, so
        // the caller must pass the exact declaring class; accessibility is left enabled.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * 获取HTC 手机wifi 配置
     *
     * @param wificonfiguration
     * @return
     */
    private static WifiConfiguration getHtcWifiApConfiguration(WifiConfiguration wificonfiguration) {

        Object objWifiApProfile;

        try {

            // Reads the nested profile's SSID into the outer SSID; any failure is logged and the
            // configuration is returned with what it already had.
            objWifiApProfile = getFieldValue(wificonfiguration.getClass(), "mWifiApProfile", wificonfiguration);

            if (null != objWifiApProfile) {
                wificonfiguration.SSID = (String) getFieldValue(objWifiApProfile.getClass(), "SSID", objWifiApProfile);
            }

        } catch (Exception e) {

            TTLogger.error(TAG, "exp:" + e.getMessage());
        }

        return wificonfiguration;
    }

    /**
     * 为适配HTC 机型而封装
     */
    public static void htcHack(WifiConfiguration wificonfiguration) {
        // Copies the outer SSID into the nested profile, then sets it open and enables DHCP; each
        // step swallows its own failure, so later steps still run.
        setHTCSSID(wificonfiguration, wificonfiguration.SSID);
        setHTCNonePass(wificonfiguration);
        setHTCDhcpEnable(wificonfiguration);
    }

    /**
     * 设置HTC 手机wifi配置
     *
     * @param wificonfiguration
     */
    public static void setHTCSSID(WifiConfiguration wificonfiguration, String value) {

        Object objWifiApProfile;
        Field field;

        try {

            // Every mWifiApProfile helper repeats the same two-level access: fetch the nested
            // profile from the configuration, then write one of its fields.
            field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);

            objWifiApProfile = field.get(wificonfiguration);
            // Accessibility is switched off after each read or write, so each access re-enables it
            // first.
            field.setAccessible(false);

            // If the configuration has no profile object, nothing is written.
            if (objWifiApProfile != null) {

                field = objWifiApProfile.getClass().getDeclaredField("SSID");
                field.setAccessible(true);
                field.set(objWifiApProfile, value);
                field.setAccessible(false);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 设置HTC 手机wifi配置，关闭WIFI 共享访问密码
     *
     * @param wificonfiguration
     */
    public static void setHTCNonePass(WifiConfiguration wificonfiguration) {

        Object objWifiApProfile;
        Field field;

        try {

            field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);

            objWifiApProfile = field.get(wificonfiguration);
            field.setAccessible(false);

            if (null != objWifiApProfile) {

                field = objWifiApProfile.getClass().getDeclaredField("secureType");
                field.setAccessible(true);
                // The string "open" is written to secureType, so the field must hold a String for
                // the set to succeed.
                field.set(objWifiApProfile, "open");
                field.setAccessible(false);
            }

        } catch (Exception e) {

            TTLogger.error(TAG, "EXP:setHTCNonePass " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置HTC 手机wifi配置，手机打开WIFI 共享 后，用户连接 会主动分配DHCP地址
     *
     * @param wificonfiguration
     */
    public static void setHTCDhcpEnable(WifiConfiguration wificonfiguration) {

        Object objWifiApProfile;
        Field field;

        try {

            field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);

            objWifiApProfile = field.get(wificonfiguration);
            field.setAccessible(false);

            if (objWifiApProfile != null) {
                field = objWifiApProfile.getClass().getDeclaredField("dhcpEnable");
                field.setAccessible(true);
                // The 1 is boxed to Integer; Field.set unboxes it for an int field, and a type
                // mismatch throws and is logged.
                field.set(objWifiApProfile, 1);
                field.setAccessible(false);
            }

        } catch (Exception e) {

            TTLogger.error(TAG, "EXP:setHTCNonePass " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取GPRS数据网络状态
     *
     * @param context
     * @return
     */
    public static boolean getMobileDataStatus(Context context) {

        boolean enable = false;

        if (null == context) {

            TTLogger.debug(TAG, "getMobileDataStatus context is null");
            return enable;
        }

        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connectManager) {

            return enable;
        }

        Class conn = connectManager.getClass();
        Method method;

        try {

            // getMethod finds only public methods, including inherited ones; if it is absent or
            // the invoke fails, false is returned.
            method = conn.getMethod("getMobileDataEnabled");

            enable = (Boolean) method.invoke(connectManager);

        } catch (Exception e) {

            TTLogger.debug(TAG, "getMobileDataStatus ex:" + e.getMessage());
            e.printStackTrace();
        }

        TTLogger.debug(TAG, "getMobileDataStatus enable:" + enable);

        return enable;
    }

    /**
     * 设置GPRS上网状态
     *
     * @param context
     * @param enable
     */
    public static void setMobileDataStatus(Context context, boolean enable) {

        TTLogger.debug(TAG, "setMobileDataStatus enable:" + enable);

        if (null == context) {

            TTLogger.debug(TAG, "setMobileDataStatus context is null");
            return;
        }

        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == conMgr) {

            return;
        }

        Field iConnectivityManagerField;

        try {

            // Reads the manager's internal mService binder object, then calls
            // setMobileDataEnabled(boolean) declared on that object's runtime class.
            iConnectivityManagerField = Class.forName(conMgr.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);

            Object iConnectivityManager = iConnectivityManagerField.get(conMgr);

            // Class.forName on the runtime class name resolves the same class that getClass
            // already returned.
            Class<?> iConnectivityManagerClass =
                    Class.forName(iConnectivityManager.getClass().getName());

            Method setMobileDataEnabledMethod =
                    iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);

        } catch (Exception e) {

            e.printStackTrace();
            TTLogger.error(TAG, "ex:" + e.getMessage());
        }
    }

    /**
     * 获取WIFI开启状态
     *
     * @param context
     * @return
     */
    public static boolean isWifiEnable(Context context) {

        boolean returnValue = false;

        try {

            WifiManager wifiManager = getWifiManager(context);

            // Any failure, such as a null context, is printed and reported as Wi-Fi disabled.
            returnValue = wifiManager.isWifiEnabled();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * 设置WIFI打开/关闭Wifi网络
     *
     * @param context
     * @param returnValue
     */
    public static void setWifiEnable(Context context, boolean returnValue) {

        try {

            WifiManager wifiManager = getWifiManager(context);
            // The boolean returned by setWifiEnabled is ignored, so callers cannot tell whether
            // the change was accepted.
            wifiManager.setWifiEnabled(returnValue);

        } catch (Exception e) {

            e.printStackTrace();

            TTLogger.error(TAG, "setWifiEnable err:" + e.getMessage());
        }
    }
}
