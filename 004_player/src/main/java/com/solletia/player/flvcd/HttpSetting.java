package com.solletia.player.flvcd;

/**
 * 直链设置
 */

public class HttpSetting {
	/**
	 * Ends with "url=" so the encoded page URL becomes this parameter's value. PART1 is appended
	 * after it. The system property flvcd.server, when set, takes the place of the server's address.
	 */
	public static final String REQUEST_LIVCD_URL = System.getProperty("flvcd.server", "http://vpkb.flvcd.com") + "/remote/parse_kuaibo.php?url=";
	public static final String REQUEST_LIVCD_PART1 = "?page=json";

}
