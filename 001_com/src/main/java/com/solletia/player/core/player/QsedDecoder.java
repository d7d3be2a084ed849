package com.solletia.player.core.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A .qsed seed file: the text it holds (the address it points to).
 */
public class QsedDecoder {

	/** @return null when the file cannot be read or is empty */
	public static String decode(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			String text = new String(data, 0, n, "UTF-8").trim();
			return text.length() == 0 ? null : text;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
