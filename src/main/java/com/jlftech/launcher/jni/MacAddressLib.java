/*
 * Each address source is tried inside its own try block, so an exception from one source only
 * moves the lookup on to the next. The Wi-Fi step also rejects an empty value and the placeholder
 * the system reports in place of the real address.
 */
package com.jlftech.launcher.jni;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * The device's MAC address, read in Java: Wi-Fi connection info, else the wlan0/eth0 interface,
 * else a zero address. Never null.
 */
public class MacAddressLib {
	private static final String DEFAULT_MAC = "00:00:00:00:00:00";
	// 系统不公开真实地址时返回的值
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	public static String getMacAddr(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			if (mac != null && mac.length() > 0 && !mac.equals(HIDDEN_MAC)) {
				return mac;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] names = { "wlan0", "eth0" };
		for (String name : names) {
			try {
				NetworkInterface ni = NetworkInterface.getByName(name);
				// getByName returns null when no interface has that name, which moves the lookup
				// on to the next name.
				byte[] addr = ni == null ? null : ni.getHardwareAddress();
				if (addr != null && addr.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < addr.length; i++) {
						if (i > 0) sb.append(':');
						// Each byte becomes two lowercase hex digits, joined by colons; %02x on a
						// Byte prints its unsigned value, so -1 gives ff.
						sb.append(String.format("%02x", addr[i]));
					}
					return sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return DEFAULT_MAC;
	}
}
