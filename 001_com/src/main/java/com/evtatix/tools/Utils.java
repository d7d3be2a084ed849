package com.evtatix.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.evtatix.core.Const;
import com.evtatix.jni.JNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备信息、本地编码与服务器数据加解密的工具方法
 */
public class Utils {

	/** 客户端版本 */
	private static final String APP_VERSION = "1.0";

	private Utils() {
	}

	/** 本地保存的值以Base64编码，encode的逆运算；空值或无法解码时返回"" */
	public static String decode(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersion() {
		return APP_VERSION;
	}

	private static Cipher getCipher(int mode) throws Exception {
		JNI jni = JNI.getInstance();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(jni.getKey(0).getBytes("UTF-8"), "AES"),
				new IvParameterSpec(jni.getIv(0).getBytes("UTF-8")));
		return cipher;
	}

	/** 加密发给服务器的数据(AES，密钥由wifiin-jni给出)，结果为Base64；失败返回null */
	public static String getEncryptor(String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("Utils", "getEncryptor " + e.toString());
			return null;
		}
	}

	/** 解密服务器返回的数据，getEncryptor的逆运算；失败返回null */
	public static String getEncryptordec(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		try {
			byte[] out = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			Log.e("Utils", "getEncryptordec " + e.toString());
			return null;
		}
	}

	/** 设备号，没有权限或取不到时为null */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getImei();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/** 当前WiFi的IP地址，形如192.168.1.2 */
	public static String getIPAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** millis为毫秒数的字符串，是否落在今天 */
	public static boolean isToday(String millis) {
		if (millis == null || millis.length() == 0) {
			return false;
		}
		try {
			Calendar then = Calendar.getInstance();
			then.setTimeInMillis(Long.parseLong(millis));
			Calendar now = Calendar.getInstance();
			return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void saveToFile(String path, InputStream is) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			Log.e("Utils", "saveToFile " + e.toString());
		} finally {
			try {
				is.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 记录一行日志代码 */
	public static void wCode(String code) {
		RWFile.wToFile(Const.path_code, code + "\r\n");
	}

	/** 记录一条认证失败时的页面信息 */
	public static void wMsg(String msg) {
		RWFile.wToFile(Const.path_msg, msg + "\r\n");
	}
}
