package com.solletia.player.utils;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * 校验码: CRC32 of an object's text (its toString(), the JSON of a stat param).
 */
public class CrcUtils {

	/** @return the CRC32 of the object's text, 0 for null */
	public static long computeCrc(Object obj) {
		if (obj == null) {
			return 0;
		}
		CRC32 crc = new CRC32();
		try {
			crc.update(String.valueOf(obj).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		return crc.getValue();
	}
}
