package com.solletia.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * 设备、系统、版本与屏幕亮度
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	private static Context sContext;

	public static void init(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 系统版本，如 4.4.2 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 机型 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	// ---------------- 应用版本 ----------------

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static int getAppVersionCode(Context context) {
		return getVersionCode(context);
	}

	/** 浏览器 UA 中的标记：版本名 */
	public static String getBrowserTag(Context context) {
		return getVersionName(context);
	}

	// ---------------- 运营商 ----------------

	/** SIM 运营商代码，如 46000 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/** 运营商：1 移动，2 联通，3 电信，0 未知 */
	public static int getOperatorType(Context context) {
		String op = getOperator(context);
		if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
			return 1;
		} else if (op.startsWith("46001") || op.startsWith("46006")) {
			return 2;
		} else if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
			return 3;
		}
		return 0;
	}

	public static int getCarrierType(Context context) {
		return getOperatorType(context);
	}

	/** 本机号码，取不到时为 null */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			if (number != null && number.startsWith("+86")) {
				number = number.substring(3);
			}
			return number == null || number.length() == 0 ? null : number;
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 有可用的 SIM 卡才能发短信 */
	public static boolean canSendSms(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** 系统是否禁止本应用创建热点（Android 8 起第三方应用不能开启热点） */
	public static boolean isApCreationBlocked(Context context) {
		return Build.VERSION.SDK_INT >= 26;
	}

	/**
	 * CPU 架构 {家族, 版本, 特性}：ARM 为 {"ARM", 6|7, ""|"neon"}，x86 为 {"INTEL", 6, "atom"}，
	 * 其他为 {"", -1, ""}
	 */
	public static Object[] getCpuArch() {
		String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
				? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		abi = abi == null ? "" : abi.toLowerCase(Locale.US);
		if (abi.startsWith("x86")) {
			return new Object[] { "INTEL", 6, "atom" };
		}
		if (abi.startsWith("arm")) {
			if (abi.equals("armeabi")) {
				return new Object[] { "ARM", 6, "" };
			}
			String features = readCpuFeatures();
			boolean neon = abi.startsWith("arm64") || features.contains("neon") || features.contains("asimd");
			return new Object[] { "ARM", 7, neon ? "neon" : "" };
		}
		return new Object[] { "", -1, "" };
	}

	private static String readCpuFeatures() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.toLowerCase(Locale.US).startsWith("features")) {
					return line.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "readCpuFeatures: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}

	// ---------------- 亮度 ----------------

	public static boolean isAutoBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	public static void startAutoBrightness(Activity activity) {
		setBrightnessMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Activity activity) {
		setBrightnessMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	private static void setBrightnessMode(Activity activity, int mode) {
		try {
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			Log.w(TAG, "setBrightnessMode: " + e);
		}
	}

	/** 系统亮度，0..1 */
	public static float getBrightness(Activity activity) {
		int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		return value / 255f;
	}

	/** 让窗口使用系统当前亮度 */
	public static void prepareWindowBrightness(Activity activity) {
		setBrightness(activity, getBrightness(activity));
	}

	/** 设置本窗口亮度，0..1 */
	public static void setBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
		activity.getWindow().setAttributes(lp);
	}
}
