/*
 * Static helpers for remote playback. They take a display name from a path, format milliseconds as
 * clock text, read the Wi-Fi IPv4 address, percent-encode a URL one segment at a time, and parse a
 * newline-separated key=value status text into an NplusPlayState.
 */
package com.solletia.player.nplus;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solletia.player.util.JavaScriptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class Utils {
	/**
	 * 从路径中解析视频名称
	 * 
	 * @param path
	 *            视频路径
	 * @return
	 */
	public static String getVideoName(String path) {
		// A null path gives an empty name. For the pipe-delimited scheme, one trailing "|" is
		// dropped and the text after the last "|" is returned, so a body of "x|y|name.mp4|" gives
		// "name.mp4". Any other path gives the text after its last "/", or the whole path if there
		// is none.
		if (path == null) {
			return "";
		} else if (path.startsWith("qvod://")) {
			String qvodPath = path.substring("qvod://".length());
			if (qvodPath.endsWith("|")) {
				qvodPath = qvodPath.substring(0, qvodPath.length() - 1);
			}
			int index = qvodPath.lastIndexOf("|");
			return qvodPath.substring(index + 1);
		} else {
			int index = path.lastIndexOf("/");
			return path.substring(index + 1);
		}
	}

	/**
	 * 获取时间字符串
	 * 
	 * @param allMilliseconds
	 *            总毫秒数
	 * @return String的时间，如： 04:23, 00:23, 02:03:45
	 */
	public static String getTimeStr(int allMilliseconds) {
		// Durations under an hour get two fields. For example, 263000 ms gives "04:23", and
		// 3723000 ms gives 3723 s, 62 min and 1 h, so "01:02:03". Negative input gives negative
		// fields.
		int seconds = allMilliseconds / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds %= 60;
		minutes %= 60;
		String timeStr;
		if (hours > 0) {
			timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		} else {
			timeStr = String.format("%02d:%02d", minutes, seconds);
		}
		return timeStr;
	}

	/**
	 * 获得localIp
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalIp(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// The address comes back as an int with the first octet in its lowest byte, so the bytes
		// are printed from low to high.
		int ipAdd = wi.getIpAddress();
		return (ipAdd & 0xFF) + "." + ((ipAdd >> 8) & 0xFF) + "."
				+ ((ipAdd >> 16) & 0xFF) + "." + (ipAdd >> 24 & 0xFF);
	}

	/*
	 * 逐段编码url，保留"/"，空格转为%20
	 */
	public static String urlEncode(String url) {
		StringBuffer encodedUrl = new StringBuffer();
		// The tokenizer also returns the delimiters, so slashes can be kept and spaces turned into
		// "%20" instead of URLEncoder's "+". For example, "my video/a b.mp4" becomes
		// "my%20video/a%20b.mp4".
		StringTokenizer tokenizer = new StringTokenizer(url, "/ ", true);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("/")) {
				encodedUrl.append("/");
			} else if (token.equals(" ")) {
				encodedUrl.append("%20");
			} else {
				try {
					encodedUrl.append(URLEncoder.encode(token, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return encodedUrl.toString();
	}

	/**
	 * Each field is read from "key=value\n" lines. Missing or non-numeric duration and position
	 * become 0. The url line is processed only when it differs from the stored remotePath, and any
	 * new url turns off local play. isPlaying changes only when a state line is present, and the
	 * controls are enabled only when duration is above zero.
	 */
	public static void parseNplusPlayState(String nplusPlayState,
			NplusPlayState state) {
		if (nplusPlayState != null && state != null) {
			// parse duration
			int duration = 0;
			String value = getValue(nplusPlayState, "duration=");
			if (value != null) {
				try {
					duration = Integer.parseInt(value);
				} catch (Exception e) {
				}
			}
			state.duration = duration;

			// parse position
			int position = 0;
			value = getValue(nplusPlayState, "position=");
			if (value != null) {
				try {
					position = Integer.parseInt(value);
				} catch (Exception e) {
				}
			}
			state.playProgress = position;

			// parse path
			value = getValue(nplusPlayState, "url=");
			if (value != null) {
				String path = value;
				// remotePath stores the raw url before decoding, so the same url arriving again
				// skips the name lookup. A null remotePath means the url is never processed.
				if (state.remotePath != null && !state.remotePath.equals(path)) {
					state.isToLocalEnable = false;
					String decodePath = URLDecoder.decode(path);
					Log.i("nplus_path", "decodePath: " + decodePath);
					String name = null;
					// Urls with these two prefixes are readable after URL decoding; any other url
					// is decrypted from the raw value first and then decoded.
					if (decodePath.startsWith("http://127.0.0.1:8031/")) {
						name = Utils.getVideoName(decodePath);
					} else if (decodePath.startsWith("qvod://")) {
						name = Utils.getVideoName(decodePath);
					} else {
						// 其他路径需先解密
						try {
							String decryptedPath = JavaScriptUtil.decryptNoCheck(path);
							Log.i("nplus_path", "temp: " + decryptedPath);
							decodePath = java.net.URLDecoder.decode(decryptedPath, "UTF-8");
							Log.i("nplus_path", "decodePath: " + decodePath);
							name = Utils.getVideoName(decodePath);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					Log.i("nplus_path", "name: " + name);
					// When no name could be derived, the previous name is kept.
					if (name != null) {
						state.name = name;
					}
					state.remotePath = path;
				}
			}

			// parse state
			value = getValue(nplusPlayState, "state=");
			if (value != null) {
				state.isPlaying = value.equals("playing");
			}

			state.isEnable = state.duration > 0 ? true : false;
		}
	}

	/**
	 * Returns the text between the key and the next newline, or null if the key is absent. If no
	 * newline follows the key, substring throws, the exception is caught, and null is returned.
	 */
	private static String getValue(String playState, String key) {
		String value = null;
		try {
			int index = playState.indexOf(key);
			if (index >= 0) {
				value = playState.substring(index + key.length(),
						playState.indexOf("\n", index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
