package com.solletia.player.core.p2p;

import java.util.Locale;

/**
 * P2P hash工具. A file's hash is written in two forms: the qvod form (upper-case hex, as in
 * qvod:// links) and the http form that the local P2P server takes in its play addresses
 * (http://127.0.0.1:8031/size/hash/name), written in lower-case hex.
 */
public class P2pUtil {

	/** http地址中的hash转成qvod hash */
	public static String httpHash2QvodHash(String httpHash) {
		return httpHash == null ? null : httpHash.trim().toUpperCase(Locale.US);
	}

	/** qvod hash转成http地址中的hash */
	public static String qvodHash2HttpHash(String qvodHash) {
		return qvodHash == null ? null : qvodHash.trim().toLowerCase(Locale.US);
	}
}
