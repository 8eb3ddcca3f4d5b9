/*
 * Checks connectivity through the system ConnectivityManager and offers a few small network
 * helpers. checkNetWork says whether an active network is available and, as a side effect,
 * refreshes the public static mobileNet and wifiNet flags, so those flags should be read only
 * after it returns. getNetWorkState gives a 0/1 code and logs subtype details. ICOX_WIFI_CONNECT
 * hands a fixed network to WifiConnect, and netWorkState shows a dialog that can open Wi-Fi
 * settings.
 */
package com.calnevex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Nets {
	/**
	 * Written only by checkNetWork; both stay false until it has seen an active, available
	 * network.
	 */
	public static boolean mobileNet = false;
	public static boolean wifiNet = false;
	
	public static boolean checkNetWork(Context context)
	{
		boolean available = false;
		// Any exception is printed and the current value of available is returned, so one thrown
		// while reading the per-type states still returns true with both flags false.
		try {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager == null) {
				return false;
			}else{
				NetworkInfo activeNetworkInfo = conManager.getActiveNetworkInfo();
				// With no active network the flags are not reset and keep the values from the
				// previous successful call.
				if(activeNetworkInfo != null  && activeNetworkInfo.isAvailable()){
					available = true;
					// Cleared first so a type that has since disconnected does not stay true; both
					// flags can end up true at once.
					mobileNet = false;
					wifiNet = false;
					
					NetworkInfo.State mobileState = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
					NetworkInfo.State wiFiState = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					// CONNECTING counts as connected, so a flag may be true before traffic can
					// flow.
					if(mobileState == NetworkInfo.State.CONNECTED ||  mobileState == NetworkInfo.State.CONNECTING )
					{
						mobileNet = true;
					}
					if(wiFiState == NetworkInfo.State.CONNECTED ||  wiFiState == NetworkInfo.State.CONNECTING)
					{
						wifiNet= true;
					}
					return available;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return available;
	}
	
	
	/**
	 * Returns 1 only when the active network is missing or unavailable; 0 covers both an available
	 * network and a missing ConnectivityManager.
	 */
	public static int getNetWorkState(Context mContext){
		int state = 0;
		ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
			
			if (networkinfo == null || !networkinfo.isAvailable()) {
				state = 1;				
			} else {
				// The logging is diagnostic only: it prints the subtype and the numeric values of
				// the type constants at error level with an empty tag, and does not change the
				// returned state.
				Log.e("", "networkinfo.getSubtype() = " + networkinfo.getSubtype());
				Log.e("", "networkinfo.getSubtypeName() = "+ networkinfo.getSubtypeName());
				// 检查完显示网络标识
				Log.e("", "=================================");
				Log.e("", "ConnectivityManager.TYPE_WIFI=" + ConnectivityManager.TYPE_WIFI);
				Log.e("", "ConnectivityManager.TYPE_MOBILE=" + ConnectivityManager.TYPE_MOBILE);
				Log.e("", "TelephonyManager.NETWORK_TYPE_1xRTT="+ TelephonyManager.NETWORK_TYPE_1xRTT);
				Log.e("", "TelephonyManager.NETWORK_TYPE_CDMA="+ TelephonyManager.NETWORK_TYPE_CDMA);
				Log.e("", "TelephonyManager.NETWORK_TYPE_EDGE="+ TelephonyManager.NETWORK_TYPE_EDGE);
				Log.e("", "TelephonyManager.NETWORK_TYPE_EHRPD="+ TelephonyManager.NETWORK_TYPE_EHRPD);
				Log.e("", "TelephonyManager.NETWORK_TYPE_EVDO_0="+ TelephonyManager.NETWORK_TYPE_EVDO_0);
				Log.e("", "TelephonyManager.NETWORK_TYPE_EVDO_A="+ TelephonyManager.NETWORK_TYPE_EVDO_A);
				Log.e("", "TelephonyManager.NETWORK_TYPE_EVDO_B="+ TelephonyManager.NETWORK_TYPE_EVDO_B);
				Log.e("", "TelephonyManager.NETWORK_TYPE_HSDPA="+ TelephonyManager.NETWORK_TYPE_HSDPA);
				Log.e("", "TelephonyManager.NETWORK_TYPE_HSPA="+ TelephonyManager.NETWORK_TYPE_HSPA);
				Log.e("", "TelephonyManager.NETWORK_TYPE_HSUPA="+ TelephonyManager.NETWORK_TYPE_HSUPA);
				Log.e("", "TelephonyManager.NETWORK_TYPE_IDEN="+ TelephonyManager.NETWORK_TYPE_IDEN);
				Log.e("", "TelephonyManager.NETWORK_TYPE_LTE="+ TelephonyManager.NETWORK_TYPE_LTE);
				Log.e("", "TelephonyManager.NETWORK_TYPE_UMTS="+ TelephonyManager.NETWORK_TYPE_UMTS);
				Log.e("", "TelephonyManager.NETWORK_TYPE_UNKNOWN="+ TelephonyManager.NETWORK_TYPE_UNKNOWN);
			}
		}
		return state;
	}
	
	
	/**
	 * Obtains the WifiManager and returns whatever WifiConnect.Connect reports for a fixed network
	 * name, password and WPA cipher type.
	 */
	public static boolean ICOX_WIFI_CONNECT(Context mContext){
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(mContext.WIFI_SERVICE);	
		WifiConnect wifiConnect = new WifiConnect(wifiManager);
		return wifiConnect.Connect("TP-LINK-EXAMPLE", "WIFI_PASSWORD_PLACEHOLDER", WifiConnect.WifiCipherType.WIFICIPHER_WPA);
	}

	/**
	 * 提示用户开启网络设置
	 * 
	 * @param context
	 */
	public static void netWorkState(final Context context, String title,
			String message) {
		// The positive button starts the system Wi-Fi settings screen through the given context;
		// the negative handler is empty, so that button only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮
							public void onClick(DialogInterface dialog,
									int which) {
								context.startActivity(new Intent(
				                                Settings.ACTION_WIFI_SETTINGS));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮
							public void onClick(DialogInterface dialog,int which) {
							}
						}).show();
	}
}
