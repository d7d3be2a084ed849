package com.solletia.nscreen.client;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses used to find Peers and to hand them URLs of this device.
 */
public class PeerTools {

	/** System property that sets the address searches are sent to (e.g. 127.0.0.1 for a local Peer). */
	public static final String BROADCAST_PROPERTY = "solletia.nscreen.broadcast";

	/** The broadcast address of the first network this device is on, else 255.255.255.255. */
	public static String getBcastAddress() {
		String configured = System.getProperty(BROADCAST_PROPERTY);
		if (configured != null && configured.length() > 0) {
			return configured;
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				for (InterfaceAddress address : ni.getInterfaceAddresses()) {
					if (address.getBroadcast() != null) {
						return address.getBroadcast().getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "255.255.255.255";
	}

	/** This device's IPv4 address on Wi-Fi, else on any other network, else 127.0.0.1. */
	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			int ip = info == null ? 0 : info.getIpAddress();
			if (ip != 0) {
				return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
			}
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
