/*
 * Builds a device identifier from the MAC address, model name, screen size and total memory: these
 * are hashed into a UUID and 15 hex characters are cut from it. getAndroidId upper-cases that
 * string and encodes its bytes with CodeTransform. checkSignCode returns the app's first signature
 * as a string, or null when the package lookup fails.
 */
package cn.selrezo.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.selrezo.utils.LauncherTools;

import com.jlftech.launcher.jni.MacAddressLib;
import com.jlftech.launcher.util.CodeTransform;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class SystemGetId {
	private Context mContext;

	public SystemGetId(Context context) {
		mContext = context;
	}

	public byte[] getAndroidId() {
		return getAndroidIdMerger();
	}

	public String checkSignCode() {
		String getCode = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			getCode = pi.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return getCode;
	}

	private byte[] getAndroidIdMerger() {
		String tmDevice = readDevId();
		String fileId = tmDevice.toUpperCase();
		return CodeTransform.encode(fileId.getBytes());
	}

	private String readDevId() {
		String MAC = MacAddressLib.getMacAddr(mContext);
		String DEV_MODEL = Build.MODEL;
		LauncherTools lt = new LauncherTools(mContext);

		int screenWidth = lt.getWidthPixels(); // pixel
		int screenHeight = lt.getHeightPixels();

		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidthNow = dm.widthPixels; // pixel
		int screenHeightNow = dm.heightPixels;

		// A 1024x768 size from LauncherTools is replaced by the current display metrics; a wider
		// current display also replaces it.
		if (screenWidth == 1024 && screenHeight == 768) {
			screenWidth = screenWidthNow;
			screenHeight = screenHeightNow;
		}

		if (screenWidthNow > screenWidth) {
			screenWidth = screenWidthNow;
			screenHeight = screenHeightNow;
		}

		long devMemory = getTotalMemory(); // M

		// For these packages and models the measured memory is swapped for fixed values, so their
		// ID does not follow the value read from /proc/meminfo.
		if (mContext.getPackageName().equalsIgnoreCase("cn.selrezo.home_all100")) {
			if (DEV_MODEL.equalsIgnoreCase("ITV930")) {
				Log.i("test", "ITV930");
				devMemory = 495;
			} else if (DEV_MODEL.equalsIgnoreCase("LC-931A")) {
				Log.i("test", "LC-931A");
				devMemory = 495;
			} else if (DEV_MODEL.equalsIgnoreCase("LC-910")) {
				Log.i("test", "LC-910");
				devMemory = 424;
			} else {
				devMemory = 516;
			}
		} else if (mContext.getPackageName().equalsIgnoreCase("cn.selrezo.home_all")) {
			if (DEV_MODEL.equalsIgnoreCase("E960")) {
				Log.i("test", "E960");
				devMemory = 0;
			}
		}
		// The high half is MAC.hashCode() sign-extended. The width times height product is
		// computed as an int before the cast; for example, 1920*1080=2073600, shifted gives
		// 1036800, and times 512 gives 530841600. That is OR-ed with the model hash, whose sign
		// extension sets all upper bits when negative.
		UUID deviceUuid = new UUID(MAC.hashCode(), ((long) (screenWidth * screenHeight) >> 1) * devMemory | DEV_MODEL.hashCode());
		String[] EndID = deviceUuid.toString().split("-");
		// The UUID text is grouped 8-4-4-4-12; groups two to four give 12 characters and indices 6
		// to 8 of the last group add 3, making 15.
		String DeviceID = EndID[1] + EndID[2] + EndID[3] + EndID[4].substring(6, 9);
		return DeviceID.toUpperCase();
	}

	public long getTotalMemory() {
		String meminfoPath = "/proc/meminfo";
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String str_memory = bufferedReader.readLine();
			if (str_memory != null) {
				String[] array = str_memory.split("\\s+");
				// The first line is MemTotal in kB, so dividing by 1024 gives MB. A read error
				// returns -1, but a non-numeric field throws NumberFormatException.
				initial_memory = Integer.valueOf(array[1]).intValue() / 1024;
			}
			bufferedReader.close();
		} catch (IOException e) {
			initial_memory = -1;
		}
		return initial_memory;
	}
}
