package com.solletia.player.core.player;

/**
 * qdiv addresses: theater streams that take no history and no result.
 */
public class QdivUtils {

	public static boolean isQdivUrl(String url) {
		return url != null && url.startsWith("qdiv://");
	}
}
