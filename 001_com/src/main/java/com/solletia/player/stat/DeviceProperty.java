/*
 * Reports the device's hardware and system properties to a statistics server, and only when they
 * differ from the values saved after the last report. sendProperty is the single entry point: it
 * fills the static fields from Build, the display, the CPU helper and /proc/meminfo, then compares
 * nine of them against the "device_prefrence" preferences. If any differs, it builds a GET URL
 * from all fields, sends it, and saves the new values so an unchanged device is not reported
 * again. State lives in static fields shared by all calls, so concurrent calls would overwrite
 * each other's values.
 */
package com.solletia.player.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.SystemUtility;

import java.io.BufferedReader;
import java.io.FileReader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 设备属性信息上报
 * 
 */
public class DeviceProperty {
	public static final String TAG = "DeviceProperty";
	// 服务器域名地址
	private static final String SERVICE_HOST = "http://stats.example/ap/?";
	// 网络超时(毫秒)
	private static final int NETWORK_DELAY = 2000;
	// 服务器关键参数
	private static final String STAT_TYPE = "t=6&";
	/**
	 * Each prefix below is followed by its value and "&" in formatToUrlString.
	 */
	private static final String STAT_UID = "uid=";
	private static final String STAT_VERSION = "sv=";
	private static final String STAT_CHANNEL = "su=";
	private static final String STAT_OS_VERSION = "os=";
	private static final String STAT_BRAND = "brand=";
	private static final String STAT_MODEL = "model=";
	private static final String STAT_RAM = "mem=";
	private static final String STAT_WIDTH = "wh=";
	private static final String STAT_HEIGHT = "ht=";
	private static final String STAT_DENSITY = "density=";
	private static final String STAT_CPU_TYPE = "cpu=";
	private static final String STAT_CPU_ARCH = "fraw=";
	private static final String STAT_IS_PAD = "ispb=";

	/**
	 * Preference file and keys hold the last reported values; uid, version, channel and the pad
	 * flag have no key, so changing only those never triggers a report.
	 */
	private static final String DEVICE_PREFRENCE = "device_prefrence";
	private static final String PREFRENCE_OS_VERSION = "os_version";
	private static final String PREFRENCE_BRAND = "brand";
	private static final String PREFRENCE_CPU_TYPE = "cpu_type";
	private static final String PREFRENCE_CPU_ARCH = "cpu_arch";
	private static final String PREFRENCE_DENSITY = "density";
	private static final String PREFRENCE_MODEL = "model";
	private static final String PREFRENCE_RAM = "ram";
	private static final String PREFRENCE_WIDTH = "width";
	private static final String PREFRENCE_HEIGHT = "height";
	// internal variables
	private static String mUid = "";
	private static String mVersion = "";
	private static String mChannel = "";
	private static String mOsVersion = "";
	private static String mBrand = "";
	private static String mModel = "";
	private static String mRam = "";
	private static String mWidth = "";
	private static String mHeight = "";
	private static String mDensity = "";
	private static String mCpuType = "";
	private static String mCpuArch = "";
	/**
	 * Stays "0" unless getPropertyInfo finds the isTab setting true.
	 */
	private static String mIsPad = "0";

	public static void sendProperty(Context context, String uid, String version,
			String channel) {
		// Only a null context or uid stops the call; a null version or channel is appended to the
		// URL as the text "null".
		if (context == null || uid == null || uid.equals(null))
			return;
		mUid = uid;
		mVersion = version;
		mChannel = channel;
		// Must run before checkIsChange, which compares these freshly read statics with the stored
		// ones.
		getPropertyInfo(context);
		boolean change = checkIsChange(context);
		Log.i(TAG, " change: " + change);
		if (change) {
			String url = formatToUrlString();
			postPropertyStat(url);
			// Runs after any send attempt, including a failed one, since postPropertyStat catches
			// its own exceptions; a lost report is not retried until some property changes.
			savePropertyInfo(context);
		}
	}

	/**
	 * On the first run every stored value defaults to "", so any non-empty property returns true.
	 * The comparison stops at the first mismatch.
	 */
	private static boolean checkIsChange(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFRENCE,
				Context.MODE_PRIVATE);
		String storedValue = "";

		storedValue = sp.getString(PREFRENCE_OS_VERSION, "");
		if (!storedValue.equals(mOsVersion))
			return true;
		storedValue = sp.getString(PREFRENCE_BRAND, "");
		if (!storedValue.equals(mBrand))
			return true;
		storedValue = sp.getString(PREFRENCE_CPU_TYPE, "");
		if (!storedValue.equals(mCpuType))
			return true;
		storedValue = sp.getString(PREFRENCE_CPU_ARCH, "");
		if (!storedValue.equals(mCpuArch))
			return true;
		storedValue = sp.getString(PREFRENCE_DENSITY, "");
		if (!storedValue.equals(mDensity))
			return true;
		storedValue = sp.getString(PREFRENCE_WIDTH, "");
		if (!storedValue.equals(mWidth))
			return true;
		storedValue = sp.getString(PREFRENCE_HEIGHT, "");
		if (!storedValue.equals(mHeight))
			return true;
		storedValue = sp.getString(PREFRENCE_MODEL, "");
		if (!storedValue.equals(mModel))
			return true;
		storedValue = sp.getString(PREFRENCE_RAM, "");
		if (!storedValue.equals(mRam))
			return true;
		return false;
	}

	private static void savePropertyInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFRENCE,
				Context.MODE_PRIVATE);
		// Each key is written with its own synchronous commit, so a crash partway can leave only
		// some keys updated and cause another report next time.
		sp.edit().putString(PREFRENCE_OS_VERSION, mOsVersion).commit();
		sp.edit().putString(PREFRENCE_BRAND, mBrand).commit();
		sp.edit().putString(PREFRENCE_CPU_TYPE, mCpuType).commit();
		sp.edit().putString(PREFRENCE_CPU_ARCH, mCpuArch).commit();
		sp.edit().putString(PREFRENCE_DENSITY, mDensity).commit();
		sp.edit().putString(PREFRENCE_HEIGHT, mHeight).commit();
		sp.edit().putString(PREFRENCE_MODEL, mModel).commit();
		sp.edit().putString(PREFRENCE_RAM, mRam).commit();
		sp.edit().putString(PREFRENCE_WIDTH, mWidth).commit();
	}

	private static void postPropertyStat(String url) {
		Log.i(TAG, "postActionStat " + url);
		if (url != null) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Connecting and each socket read may each take up to 2000 ms, so this blocking call
			// can hold its thread for several seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, NETWORK_DELAY);
			HttpConnectionParams.setSoTimeout(httpParams, NETWORK_DELAY);
			httpClient.setParams(httpParams);

			try {
				HttpGet httpGet = new HttpGet(url);
				httpClient.execute(httpGet);
			} catch (Exception e) {
				Log.e(TAG, "" + e.toString());
			} finally {
				// Releases the client's connections whether execute succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private static void getPropertyInfo(Context context) {
		mOsVersion = android.os.Build.VERSION.RELEASE;
		mBrand = android.os.Build.BRAND;
		mModel = android.os.Build.MODEL;
		mIsPad = PlayerApplication.mSettings.getBoolean("isTab", false) ? "1" : "0";
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// Width is always the longer side and height the shorter, so rotation doesn't count as a
		// change: a 1080x1920 portrait screen gives width "1920" and height "1080".
		mWidth = String.valueOf(dm.widthPixels > dm.heightPixels ? dm.widthPixels
				: dm.heightPixels);
		mHeight = String.valueOf(dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels);
		mDensity = String.valueOf(dm.density);
		// If the helper returns null or fewer than three entries, the CPU fields keep their values
		// from any earlier call (initially "").
		Object cpuArchitecture[] = SystemUtility.getCpuArchitecture();
		if (cpuArchitecture != null && cpuArchitecture.length >= 3) {
			mCpuType = String.valueOf(cpuArchitecture[0]);
			// Joins entries 1 and 2 with no separator.
			mCpuArch = "" + cpuArchitecture[1] + cpuArchitecture[2];
		}

		mRam = getRamInfo();
	}

	/**
	 * Values are appended as they stand, with spaces removed afterwards rather than encoded.
	 */
	private static String formatToUrlString() {
		StringBuilder sb = new StringBuilder(SERVICE_HOST);
		sb.append(STAT_TYPE);
		sb.append(STAT_UID).append(mUid).append("&");
		sb.append(STAT_VERSION).append(mVersion).append("&");
		sb.append(STAT_CHANNEL).append(mChannel).append("&");
		sb.append(STAT_OS_VERSION).append(mOsVersion).append("&");
		sb.append(STAT_WIDTH).append(mWidth).append("&");
		sb.append(STAT_HEIGHT).append(mHeight).append("&");
		sb.append(STAT_DENSITY).append(mDensity).append("&");
		sb.append(STAT_CPU_TYPE).append(mCpuType).append("&");
		sb.append(STAT_CPU_ARCH).append(mCpuArch).append("&");
		sb.append(STAT_BRAND).append(mBrand).append("&");
		sb.append(STAT_MODEL).append(mModel).append("&");
		sb.append(STAT_RAM).append(mRam).append("&");
		sb.append(STAT_IS_PAD).append(mIsPad).append("&");

		String result = sb.toString();
		// Removes the "&" left after the last pair.
		if (result.endsWith("&") && result.length() > 2)
			result = result.substring(0, result.length() - 1);

		// Also strips spaces inside values, so a model "Pixel 4" is sent as "Pixel4" (the saved
		// model keeps its space).
		return result.replaceAll(" ", "");
	}

	// total RAM in MB, read from the first line of /proc/meminfo
	private static String getRamInfo() {
		long memTotal = 0;
		FileReader fileReader = null;
		BufferedReader reader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			reader = new BufferedReader(fileReader);
			// Spaces are removed and case lowered before parsing, so "MemTotal:        3916836 kB"
			// becomes "memtotal:3916836kb".
			String line = reader.readLine().replaceAll(" ", "")
					.toLowerCase();
			int start = line.indexOf("memtotal:");
			int end = line.indexOf("kb");
			if (start > -1 && end > -1) {
				// The digits between "memtotal:" and "kb" are divided by 1024 with integer
				// division: 3916836 / 1024 = 3825.
				memTotal = Long.valueOf(line.substring(
						"memtotal:".length() + start, end)) / 1024;
			}
		} catch (Exception e) {
			// no need to handle the exceptions
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (Exception e) {
			}
		}
		// Returns "0" on any failure, including a missing file, an empty file (readLine gives
		// null) or non-numeric text.
		return String.valueOf(memTotal);
	}
}
