package com.solletia.player.core.platform;

public class PlatformRegistry {
	public static final int CLOUD_SERVICE = 1;
	public static Object getService(int id) { return null; }
	public static Object get(int id) { return null; }
	public static Object getPlatform(int id) { return null; }
}
