package com.solletia.player.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、数字、网址、时间格式化与简单的异或编码
 */
public class StringUtils {

	private static final String TAG = "StringUtils";

	private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern URL = Pattern.compile(
			"^((https?|ftp)://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/[^\\s]*)?$", Pattern.CASE_INSENSITIVE);
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 空或只有空白 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 整数或小数: the callers pass amounts and rates such as "6.00" and "1.0" */
	public static boolean isNumeric(String s) {
		return isNumber(s);
	}

	/** 整数或小数 */
	public static boolean isNumber(String s) {
		return s != null && NUMBER.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** 截取前 maxLength 个字符，超长时接上 suffix */
	public static String truncate(String s, int maxLength, String suffix) {
		if (s == null || s.length() <= maxLength) {
			return s;
		}
		return s.substring(0, maxLength) + (suffix == null ? "" : suffix);
	}

	// ---------------- 网址 ----------------

	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase(Locale.US);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	/** 网页地址：http(s) 开头且不是媒体文件 */
	public static boolean isWebUrl(String url) {
		return isHttpUrl(url) && !isMediaUrl(url);
	}

	/** 形如网址（可不带协议） */
	public static boolean isValidUrl(String url) {
		return url != null && URL.matcher(url.trim()).matches();
	}

	/** 指向媒体文件（qvod 链接或媒体扩展名）的地址 */
	public static boolean isMediaUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase(Locale.US);
		if (u.startsWith("qvod://") || u.startsWith("rtsp://") || u.startsWith("mms://")) {
			return true;
		}
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		int slash = u.lastIndexOf('/');
		String last = slash >= 0 ? u.substring(slash + 1) : u;
		if (last.indexOf('.') < 0) {
			return false;
		}
		int type = MediaFormats.typeOf(last);
		return type == 1 || type == 2;
	}

	/** 补上 http:// 协议头 */
	public static String toHttpUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.trim();
		if (url.indexOf("://") < 0) {
			return "http://" + url;
		}
		return url;
	}

	/** 统一网址形式：去掉空白、补协议、小写主机、去掉末尾的 / */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String u = toHttpUrl(url);
		int start = u.indexOf("://") + 3;
		int end = u.indexOf('/', start);
		if (end < 0) {
			end = u.length();
		}
		u = u.substring(0, start) + u.substring(start, end).toLowerCase(Locale.US) + u.substring(end);
		while (u.endsWith("/") && u.length() > start) {
			u = u.substring(0, u.length() - 1);
		}
		return u;
	}

	/** 书签保存的网址形式 */
	public static String formatUrl(String url) {
		return normalizeUrl(url);
	}

	/** 地址栏显示：去掉 http:// 头，解码 */
	public static String toDisplayUrl(String url) {
		if (url == null) {
			return null;
		}
		String u = decode(url);
		if (u.toLowerCase(Locale.US).startsWith("http://")) {
			u = u.substring(7);
		}
		return u;
	}

	/** URL 解码，失败时原样返回 */
	public static String decode(String url) {
		if (url == null) {
			return null;
		}
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}

	/** 主机名（含端口前的部分），如 www.a.com */
	public static String getHost(String url) {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		int p = u.indexOf("://");
		if (p >= 0) {
			u = u.substring(p + 3);
		}
		int end = u.length();
		for (char c : new char[] { '/', '?', '#', ':' }) {
			int i = u.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		u = u.substring(0, end);
		int at = u.lastIndexOf('@');
		if (at >= 0) {
			u = u.substring(at + 1);
		}
		return u.toLowerCase(Locale.US);
	}

	/** 书签的默认名称: the page's host, or the address itself when it has none */
	public static String getDefaultName(String url) {
		String host = getHost(url);
		return isEmpty(host) ? url : host;
	}

	public static String extractHost(String url) {
		return getHost(url);
	}

	/** 域名：主机名去掉开头的 www. */
	public static String getDomain(String url) {
		return getDomain(url, false);
	}

	/**
	 * @param topLevel true 时取主域名（最后两段，如 a.com；二级后缀 com.cn 等取三段）
	 */
	public static String getDomain(String url, boolean topLevel) {
		String host = getHost(url);
		if (host == null || host.length() == 0) {
			return host;
		}
		if (host.startsWith("www.")) {
			host = host.substring(4);
		}
		if (!topLevel || host.matches("[\\d.]+")) {
			return host;
		}
		String[] parts = host.split("\\.");
		if (parts.length <= 2) {
			return host;
		}
		int keep = 2;
		String second = parts[parts.length - 2];
		if (parts[parts.length - 1].length() == 2
				&& (second.equals("com") || second.equals("net") || second.equals("org")
						|| second.equals("gov") || second.equals("edu"))) {
			keep = 3;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = parts.length - keep; i < parts.length; i++) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	public static String getDomainName(String url) {
		return getDomain(url, true);
	}

	/** 站点名：主域名的第一段，如 www.youku.com -> youku */
	public static String getSiteName(String url) {
		String domain = getDomain(url, true);
		if (domain == null) {
			return null;
		}
		int dot = domain.indexOf('.');
		return dot > 0 ? domain.substring(0, dot) : domain;
	}

	/** 由地址或保存路径得出站点（主域名） */
	public static String extractSite(String path) {
		if (path == null) {
			return null;
		}
		if (isHttpUrl(path)) {
			return getDomain(path, true);
		}
		return null;
	}

	/** 电视直播地址标签是否需要先解析网页得到播放地址 */
	public static boolean needsParse(String label) {
		return label != null && label.trim().length() > 0;
	}

	/** 文件名中的扩展名（不含点，小写），没有时返回空串 */
	public static String toNameType(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** 去掉控制字符（换行、制表除外） */
	public static String filterText(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0x20 || c == '\n' || c == '\t') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------- 时间 ----------------

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 按格式解析日期，失败时返回 null */
	public static Date parseDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return formatTime(System.currentTimeMillis());
	}

	/** 时刻（毫秒）格式化为 yyyy-MM-dd HH:mm:ss */
	public static String formatTime(long timeMillis) {
		return formatDate(new Date(timeMillis), "yyyy-MM-dd HH:mm:ss");
	}

	/** 时长（毫秒）格式化为 mm:ss，满一小时为 HH:mm:ss */
	public static String formatTime(int durationMillis) {
		int total = Math.max(durationMillis, 0) / 1000;
		int h = total / 3600;
		int m = total % 3600 / 60;
		int s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** 时长（毫秒）按给定格式输出，如 "mm分ss秒" */
	public static String formatTime(String pattern, int durationMillis) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(Math.max(durationMillis, 0)));
	}

	/** 时长（毫秒）格式化为 HH:mm:ss */
	public static String formatDuration(int durationMillis) {
		int total = Math.max(durationMillis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
	}

	/** 金额等保留两位小数 */
	public static String formatDouble(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** 打印调用位置，便于查找未初始化的调用 */
	public static void logError(String tag) {
		Log.e(tag == null ? TAG : tag, android.util.Log.getStackTraceString(new Throwable()));
	}

	// ---------------- 编码 ----------------

	public static String md5(String s) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String toHex(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** 与 key 的字节循环异或 */
	public static byte[] xor(byte[] data, String key) {
		if (data == null || key == null || key.length() == 0) {
			return data;
		}
		byte[] k = key.getBytes();
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return out;
	}

	/** xor 的逆：异或后按 UTF-8 还原字符串 */
	public static String decodeWithKey(byte[] data, String key) {
		if (data == null) {
			return null;
		}
		try {
			return new String(xor(data, key), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 先后与两个 key 异或，输出十六进制 */
	public static String encodeWithKeys(byte[] data, String key1, String key2) {
		byte[] out = xor(data, key1);
		if (key2 != null && key2.length() > 0) {
			out = xor(out, key2);
		}
		return toHex(out);
	}
}
