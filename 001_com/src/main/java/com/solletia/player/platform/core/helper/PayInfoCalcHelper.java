/*
 * Loads a payment calculation class from another installed package that is signed with the same
 * certificate as this app, and calls its calcPayInfo(int, float, String) by reflection. Callers
 * reach one shared instance through getInstance. initRemoteCalcPay must succeed before calcPayInfo
 * returns anything but null, and both methods synchronize on that instance.
 */
package com.solletia.player.platform.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * <p>名字：PayInfoCalcHelper.java</p> 
 * <p>描述：调用远端金额进行货币转账，兼容处理</p>
 */
public class PayInfoCalcHelper {
	private static PayInfoCalcHelper mInstance;
	
	private Object mInvokeInstance;
	private Method mCalcPayMethod;
	
	private boolean mIsInit;
	
	private final static String INVOKE_CALC_METOD_NAME = "calcPayInfo";
	
	public static PayInfoCalcHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PayInfoCalcHelper();
		}
		return mInstance;
	}
	
	public static void clearStaticResource() {
		mInstance = null;
	}
	
	/**
	 * Returns null until initialisation has stored both an instance and a method, and also when
	 * the reflective call throws.
	 */
	public synchronized Map<String, String> calcPayInfo(int payType, float price, String extra) {
		Map<String, String> map = null;
		try {
			if (mInvokeInstance != null && mCalcPayMethod != null) {
				map = (Map<String, String>) mCalcPayMethod.invoke(mInvokeInstance, payType, price, extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public synchronized void initRemoteCalcPay(Context context, String packageName, String invokeClassName) {
		try {
			// Cleared first so isInit reports false after any failed attempt; the fields below are
			// only replaced once every reflective step has succeeded.
			mIsInit = false;
			PackageManager pm = context.getPackageManager();
			// Stops here unless the other package is signed with the same certificate as this app.
			if (pm.checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
				return;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			
			String extendApkPath = appInfo.sourceDir;
			String libPath = context.getApplicationInfo().dataDir;
			ClassLoader parent = ClassLoader.getSystemClassLoader();
			// The system class loader is the parent, so the loaded class resolves against the
			// other APK and the platform rather than against this app's own classes.
			DexClassLoader loader = new DexClassLoader(extendApkPath, libPath, null, parent);
			Class clazz = loader.loadClass(invokeClassName);
			Object invokeInstance = clazz.getConstructor().newInstance();
			//调用方法
			Method calcPayMethod = clazz.getMethod(INVOKE_CALC_METOD_NAME, int.class, float.class, String.class);
			mInvokeInstance = invokeInstance;
			mCalcPayMethod = calcPayMethod;
			mIsInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isInit() {
		return mIsInit;
	}
}
