package com.solletia.player.util;

import android.graphics.Paint;

import com.solletia.player.utils.http.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 音乐信息与歌词的公用方法: tag field decoding, HTTP text, lyric line counting.
 */
public class Common {
	public static final String LOGCAT_TAG = "QvodPlayer";

	/**
	 * 小端字节 (one char a byte) 转为十六进制串: {0x05, 0x01} gives "0105".
	 */
	public static String decodeUnicodeHex(char[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = buf.length - 1; i >= 0; i--) {
			String hex = Integer.toHexString(buf[i] & 0xff);
			if (hex.length() < 2) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/** UTF-16LE 字节 (one char a byte) 转为字符串, without the trailing zero chars */
	public static String unicodeCharToString(char[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < buf.length; i += 2) {
			char c = (char) ((buf[i] & 0xff) | ((buf[i + 1] & 0xff) << 8));
			if (c == 0) {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** 全部为数字 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** 一句歌词在给定字号和宽度下占的行数, at least 1 */
	public static int getSentenceLines(String text, float textSize, int width) {
		if (text == null || text.length() == 0 || width <= 0) {
			return 1;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		float w = paint.measureText(text);
		return Math.max(1, (int) Math.ceil(w / width));
	}

	/** GET 请求的文本, read in the given charset; null on failure */
	public static String getHTTPContent(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), charset);
		} catch (Exception e) {
			Log.w(LOGCAT_TAG, "getHTTPContent failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
