/*
 * Holds two public string constants; the second names a local HTTP endpoint.
 */
package com.solletia.player.util;

public class Config {

	public static final String QVOD_P2P_URL = ""; 

	public static final String QVOD_P2P_SERVER_URL = "http://127.0.0.1:8031/";
}
