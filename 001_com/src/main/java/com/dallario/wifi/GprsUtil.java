/*
 * Reads and changes the device's mobile-data state and finds a local IP address.
 * getMobileDataStatus and setMobileDataEnabled both use reflection to reach the connectivity
 * service object held in ConnectivityManager's private mService field, then call its hidden
 * getMobileDataEnabled or setMobileDataEnabled method. isMobileEnabled instead asks the public API
 * whether the mobile network is connected. All members are static, the class cannot be
 * instantiated, and LOG_TAG comes from IConstants.
 */
package com.dallario.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

class GprsUtil implements IConstants {

	static boolean getMobileDataStatus(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class connectivityManagerClass = Class.forName(connectivityManager
					.getClass().getName());
			Field iConnectivityManagerField = connectivityManagerClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(connectivityManager);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			// getDeclaredMethod only finds methods declared on this exact class, not inherited
			// ones, so the lookup depends on the runtime class of the service object.
			Method getMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			Object isOpen = getMobileDataEnabledMethod
					.invoke(iConnectivityManager);
			return (Boolean) isOpen;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached only when one of the caught reflective steps fails, so false here also means
		// "could not tell".
		return false;
	}

	static boolean isMobileEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Guards the later lines, which call getNetworkInfo again and would otherwise dereference
		// null.
		if (cm == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null)
			return false;
		if (NetworkInfo.State.CONNECTED == cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()) {
			Log.i(LOG_TAG,
					""
							+ cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
									.isConnected());
		}
		// The result is isConnected either way; the CONNECTED check above only decides whether to
		// log.
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.isConnected();
	}

	static String getLocalIpAddress() {
		String str = "";
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null)
				outer: while (interfaces.hasMoreElements()) {
					Enumeration addresses = ((NetworkInterface) interfaces
							.nextElement()).getInetAddresses();
					if (addresses == null)
						continue;
					while (addresses.hasMoreElements()) {
						InetAddress address = (InetAddress) addresses
								.nextElement();
						if (address.isLoopbackAddress())
							continue;
						str = address.getHostAddress().toString();
						break outer;
					}
				}
		} catch (Exception e) {
			// The break follows the assignment directly, so an exception can only come before any
			// address is stored; it is logged and the empty string is returned.
			Log.w(LOG_TAG, e);
		}
		return str;
	}

	/**
	 * Switches mobile data on or off through the hidden connectivity service.
	 * 
	 * @param context
	 *            context
	 * @param enabled
	 *            whether mobile data should be enabled
	 * @return true if the call went through
	 * 
	 */
	static boolean setMobileDataEnabled(Context context,
			boolean enabled) {
		boolean bResult = false;
		try {
			ConnectivityManager mConnectivityManager;
			Field iConnectivityManagerField;
			Object iConnectivityManager;
			Class<?> iConnectivityManagerClass;
			Method setMobileDataEnabledMethod;
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			iConnectivityManagerField = Class.forName(
					mConnectivityManager.getClass().getName())
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			iConnectivityManager = iConnectivityManagerField
					.get(mConnectivityManager);

			iConnectivityManagerClass = Class.forName(iConnectivityManager
					.getClass().getName());
			// Boolean.TYPE names the primitive boolean parameter type; Boolean.class would not
			// match a method declared with a primitive boolean parameter.
			setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled",
							Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager,
					enabled);
			// Set only after invoke returns, so it does not confirm that the data state actually
			// changed.
			bResult = true;
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
		}
		return bResult;
	}

	/**
	 * The private constructor keeps this static-only helper from being instantiated.
	 */
	private GprsUtil() {

	}
}
