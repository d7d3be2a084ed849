package com.solletia.player.utils.charset;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Guesses the charset of the first bytes of a page (juniversalchardet does the work).
 */
public class CharsetDetector {

	/**
	 * @return the charset name, or null when the bytes give no answer (plain ASCII for example)
	 */
	public static String detectCharset(byte[] buf, int length) {
		UniversalDetector detector = new UniversalDetector(null);
		detector.handleData(buf, 0, length);
		detector.dataEnd();
		return detector.getDetectedCharset();
	}
}
