/*
 * Pulls file names and extensions out of links of several schemes, strips a header from a Base64
 * payload, and deletes "p2pcache" folders under given roots.
 */
package com.solletia.player.core.log;

import android.util.Base64;
import com.solletia.player.utils.FileUtils;

import java.io.File;

public class MediaUrlUtil {

	/**
	 * The extension is everything after the last dot of the extracted name, e.g. "film.rmvb" gives
	 * "rmvb". A name with no dot gives null, and a null name throws NullPointerException.
	 */
	public static String getFileExtension(String url) {
		String fileName = extractFileName(url);
		int i = fileName.lastIndexOf(".");
		if (i == -1) {
			return null;
		} else {
			return fileName.substring(++i, fileName.length());
		}
	}
	
	public static String extractFileName(String url) {
		String fileName = null;

		if (url != null) {
			if (url.startsWith("qvod://") == true) {
				url = url.substring("qvod://".length());
				if (url.endsWith("|")) {
					url = url.substring(0, url.length() - 1);
				}

				int index = url.lastIndexOf("|");
				fileName = url.substring(index + 1);
			} else if (url.startsWith("bdhd://") == true) {
				url = url.substring("bdhd://".length());
				if (url.endsWith("|")) {
					url = url.substring(0, url.length() - 1);
				}

				int index = url.lastIndexOf("|");
				fileName = url.substring(index + 1);
			} else if (url.contains("{KB_DIV}")) {
				// The split uses the lower-case "{kb_div}", so the name is the piece after its
				// first occurrence; if either marker is missing, the result stays null.
				int index = url.indexOf("{KB_DIV}" + "http://");
				if (index >= 0) {
					String middleUrl = url
							.substring(index + "{KB_DIV}".length());
					String[] names = middleUrl.split("\\{kb_div\\}");
					if (names != null) {
						if (names.length > 1) {
							fileName = names[1];
						}
					}
				}
			} else {
				int index = url.lastIndexOf("/");
				fileName = url.substring(index + 1);
			}
		}
		return fileName;
	}
	
	public static String decodeWithPrefix(String srcData, String filterHeader) {
		String resultStr = null;
		byte[] decodedData = null;
		try {
			// '-' is turned back into '/' before decoding. A null srcData or bad Base64 is caught
			// and yields null, as does a decoded body not starting with filterHeader.
			byte[] normalData = srcData.replace("-", "/").getBytes();
			decodedData = Base64.decode(normalData, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (decodedData != null) {
			String bodyStr = new String(decodedData);
			if (bodyStr.startsWith(filterHeader)) {
				resultStr = bodyStr.substring(filterHeader.length());
			}
		}
		return resultStr;
	}
	
	public static void deleteP2pCaches(String[] pathArray) {
		String p2pCacheDir = null;
		if (pathArray != null) {
			if (pathArray.length == 0) {
				return;
			}

			for (String curPath : pathArray) {
				if (curPath != null) {
					if (curPath.length() == 0) {
						continue;
					}

					p2pCacheDir = curPath + "/p2pcache";
					Logger.i("QFileUtil", "delete p2p path:"
							+ p2pCacheDir);

					FileUtils.delete(new File(p2pCacheDir));
				}
			}
		}
	}
}
