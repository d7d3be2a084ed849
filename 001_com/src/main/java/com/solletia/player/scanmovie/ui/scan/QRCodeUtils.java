package com.solletia.player.scanmovie.ui.scan;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds and reads the qvod links ("qvod://size|hash|name|") that the QR codes carry, and draws
 * the QR code images.
 */
public class QRCodeUtils {

	public static final String QVOD_SCHEME = "qvod://";

	/** the qvod link of a local file */
	public static String buildQRCodeText(QvodFile file) {
		return QVOD_SCHEME + file.size + "|" + file.hash + "|" + file.name + "|";
	}

	/** the links of several files, one a line, as the build request sends them */
	public static String buildFileListParam(List<QvodFile> files) {
		StringBuilder sb = new StringBuilder();
		if (files != null) {
			for (QvodFile file : files) {
				if (sb.length() > 0) sb.append('\n');
				sb.append(buildQRCodeText(file));
			}
		}
		return sb.toString();
	}

	/** a black on white QR code image of text, or null when it can't be encoded */
	public static Bitmap createQRCodeBitmap(String text, int width, int height) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isQvodLink(String text) {
		return text != null && text.toLowerCase().startsWith(QVOD_SCHEME);
	}

	/** the video of a qvod link, or null when the link has no size, hash and name */
	public static QvodQRCodeData parseQvodQRCodeData(String link) {
		if (!isQvodLink(link)) {
			return null;
		}
		String[] parts = link.substring(QVOD_SCHEME.length()).split("\\|");
		if (parts.length < 3 || parts[1].length() == 0) {
			return null;
		}
		return new QvodQRCodeData(link, parts[1], parts[2], getFileSize(link));
	}

	/** the size field of a qvod link, 0 when it is missing or no number */
	public static long getFileSize(String link) {
		if (!isQvodLink(link)) {
			return 0;
		}
		String[] parts = link.substring(QVOD_SCHEME.length()).split("\\|");
		try {
			return Long.parseLong(parts[0].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isQvodUrl(String url) {
		return isQvodLink(url);
	}

	/** a qvod link that names one video: size, hash and name */
	public static boolean isHashUrl(String url) {
		return parseQvodQRCodeData(getHashFromUrl(url)) != null;
	}

	/** the link up to its last '|', without what a code may carry after it */
	public static String getHashFromUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.trim();
		int end = url.lastIndexOf('|');
		return end < 0 ? url : url.substring(0, end + 1);
	}

	/** a qvod link with no '|' carries search keywords: "qvod://keywords" */
	public static boolean isSearchUrl(String url) {
		return isQvodLink(url) && url.indexOf('|') < 0 && getSearchKeywords(url).trim().length() > 0;
	}

	public static String getSearchKeywords(String url) {
		String text = url.trim().substring(QVOD_SCHEME.length());
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** the text a built code carries: the "text" parameter of its address, or the address itself */
	public static String extractQRCodeText(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.trim();
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			if (pair.startsWith("text=")) {
				try {
					String text = URLDecoder.decode(pair.substring(5), "UTF-8");
					return text.length() == 0 ? null : text;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return url;
	}

	/** a hot QR text that is neither a link nor an address is searched for as keywords */
	public static boolean isSearchKeyword(String text) {
		if (text == null || text.trim().length() == 0 || isQvodLink(text)) {
			return false;
		}
		String lower = text.trim().toLowerCase();
		return !lower.startsWith("http://") && !lower.startsWith("https://");
	}

	/** the picture of a hot QR text: its QR code */
	public static Bitmap loadThumbnail(String text) {
		return createQRCodeBitmap(text, 200, 200);
	}
}
