package com.solletia.player.core.platform;

import android.util.SparseArray;

/**
 * 平台服务注册表: the application registers its services under an id and the screens fetch them
 * by it. The cloud (user) service is the one registered; it is asked for under several names.
 */
public class PlatformRegistry {
	/** 云服务 (帐号、云空间) */
	public static final int CLOUD_SERVICE = 1;
	public static final int CLOUD_SERVICE_ID = CLOUD_SERVICE;
	public static final int CLOUD = CLOUD_SERVICE;
	public static final int ACCOUNT = CLOUD_SERVICE;
	public static final int DEFAULT_PLATFORM = CLOUD_SERVICE;

	private static final SparseArray<Object> services = new SparseArray<Object>();

	public static synchronized void register(int id, Object service) {
		services.put(id, service);
	}

	public static synchronized void unregister(int id) {
		services.remove(id);
	}

	public static synchronized boolean isRegistered(int id) {
		return services.get(id) != null;
	}

	/** 取服务, null when none is registered under the id */
	public static synchronized Object get(int id) {
		return services.get(id);
	}

	public static Object getService(int id) {
		return get(id);
	}

	public static Object getPlatform(int id) {
		return get(id);
	}
}
