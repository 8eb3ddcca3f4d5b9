/*
 * Wraps WifiManager for a connect sequence: OpenWifi, then getWifiList until it returns true, then
 * ConnectWifi. The scan list read by getWifiList is kept in mWifiList and is the only list
 * ConnectWifi searches. ConnectWifi therefore returns false until getWifiList has read a scan that
 * contains the wanted SSID.
 */
package cn.selrezo.home_init.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi steps for InitOtherService: switch Wi-Fi on, read the scan results, and join a listed
 * network that is in range, choosing its security from the scan.
 */
public class OtherWifiConnect {
	private WifiManager mWifiManager;
	private List<ScanResult> mWifiList;

	public OtherWifiConnect(Context context) {
		// Taken from the application Context, so the stored manager is tied to the app rather than
		// to the caller.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 打开 Wi-Fi，已打开或开启成功时返回 true
	 */
	public boolean OpenWifi() {
		if (mWifiManager.isWifiEnabled()) {
			return true;
		}
		return mWifiManager.setWifiEnabled(true);
	}

	/**
	 * 读取扫描结果；尚无结果时发起扫描并返回 false
	 */
	public boolean getWifiList() {
		mWifiList = mWifiManager.getScanResults();
		if (mWifiList == null || mWifiList.isEmpty()) {
			// An empty result only asks for a new scan; its results arrive later, so the caller
			// must call again.
			mWifiManager.startScan();
			return false;
		}
		return true;
	}

	/**
	 * 连接扫描到的指定网络，不在范围内或连接失败时返回 false
	 */
	public boolean ConnectWifi(String ssid, String password) {
		if (mWifiList == null) {
			return false;
		}
		ScanResult found = null;
		for (ScanResult result : mWifiList) {
			// The first scan entry whose SSID matches exactly wins. Scan SSIDs are compared
			// without quotes, while the configuration below needs them quoted.
			if (ssid.equals(result.SSID)) {
				found = result;
				break;
			}
		}
		if (found == null) {
			return false;
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		String capabilities = found.capabilities == null ? "" : found.capabilities;
		// The scan's capabilities text picks the security. Any WPA mention, such as
		// [WPA2-PSK-CCMP], means a pre-shared key; otherwise WEP is tried, and otherwise the
		// network is open and the password is ignored.
		if (capabilities.contains("WPA")) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else if (capabilities.contains("WEP")) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 when the configuration is rejected. enableNetwork with true also
		// disables the other saved networks, so this one is the one tried.
		if (netId == -1) {
			return false;
		}
		return mWifiManager.enableNetwork(netId, true);
	}
}
