package com.solletia.player.flvcd;

/**
 * 直链设置
 */

public class HttpSetting {
	/**
	 * Ends with "url=" so the encoded page URL becomes this parameter's value. PART1 is appended
	 * after it.
	 */
	public static final String REQUEST_LIVCD_URL = "http://vpkb.flvcd.com/remote/parse_kuaibo.php?url=";
	public static final String REQUEST_LIVCD_PART1 = "?page=json";

}
