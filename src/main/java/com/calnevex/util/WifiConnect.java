/*
 * Joins a network in a fixed order of steps, returning false at the first one that fails. Connect
 * turns Wi-Fi on through OpenWifi and waits briefly while the radio is still enabling. It then
 * builds a configuration with CreateWifiInfo and removes any saved entry that IsExsits finds for
 * the SSID. Finally it adds the new configuration and enables it.
 */
package com.calnevex.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins a Wi-Fi network by SSID and password: turns Wi-Fi on, replaces any saved entry for the
 * SSID and enables the new one.
 */
public class WifiConnect {

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	private boolean OpenWifi() {
		boolean bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			// setWifiEnabled only requests the change, so the radio may still be enabling when
			// this returns true.
			bRet = wifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	/********************************************************************************************
	 * 连接指定网络，返回 enableNetwork 的结果
	 ********************************************************************************************/
	public boolean Connect(String SSID, String Password, WifiCipherType Type) {
		if (!this.OpenWifi()) {
			return false;
		}
		// 等待 Wi-Fi 开启，最多约 3 秒
		for (int i = 0; i < 30 && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the connection attempt carries on either way.
				break;
			}
		}
		WifiConfiguration wifiConfig = this.CreateWifiInfo(SSID, Password, Type);
		if (wifiConfig == null) {
			return false;
		}
		WifiConfiguration tempConfig = this.IsExsits(SSID);
		if (tempConfig != null) {
			// Removing the old entry first keeps one saved configuration per SSID, so a changed
			// password takes effect.
			wifiManager.removeNetwork(tempConfig.networkId);
		}
		int netID = wifiManager.addNetwork(wifiConfig);
		if (netID == -1) {
			return false;
		}
		// Passing true to enableNetwork disables the other saved networks, so the device moves to
		// this one.
		return wifiManager.enableNetwork(netID, true);
	}

	private WifiConfiguration IsExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				// Saved SSIDs are held wrapped in double quotes, the same form CreateWifiInfo
				// writes, so the plain SSID is quoted before comparing.
				if (("\"" + SSID + "\"").equals(existingConfig.SSID)) {
					return existingConfig;
				}
			}
		}
		return null;
	}

	private WifiConfiguration CreateWifiInfo(String SSID, String Password, WifiCipherType Type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (Type == WifiCipherType.WIFICIPHER_WEP) {
			// A quoted key is read as an ASCII passphrase rather than hex digits. WEP uses key
			// slot 0 and allows both open and shared-key authentication.
			config.wepKeys[0] = "\"" + Password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (Type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// WIFICIPHER_INVALID or a null type gives no configuration, which makes Connect return
			// false.
			return null;
		}
		return config;
	}
}
