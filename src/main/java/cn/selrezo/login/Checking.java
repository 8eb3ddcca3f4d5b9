/*
 * Checks a license key file against this device and returns a status message; only success
 * messages start with "OK". The key file in the app's files directory is decrypted with DES. If
 * that file is absent, a copy found on external storage is used and copied in. The first five
 * decrypted characters encode an expiry date, and the rest must equal the device id. An expired
 * key file is deleted, and a valid one has a few bytes rewritten by update. Test mode in
 * LauncherPrefsFile skips every check.
 */
package cn.selrezo.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calnevex.util.SystemTime;
import com.calnevex.util.checkSD;
import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;
import com.jlftech.launcher.util.CodeTransform;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Checking {
	public static String CheckKey(Context content) {
		return readKey(content);
	}

	@SuppressLint("SdCardPath")
	private static String readKey(Context mContext) {
		String sendMessage = "";
		String sdKeyFile = null;
		SharedPreferences mSettings = mContext.getSharedPreferences(
				"LauncherPrefsFile", 0);
		boolean isTest = mSettings.getBoolean(LauncherBean.TEST, false);
		// Test mode reports success with a trial notice and never touches the key file.
		if (isTest) {
			Log.i("", "测试模式...");
			return "OK" + "当前为体验套餐，如需完整功能请购买正式版！";
		}
		String KeyFile = mContext.getFilesDir().toString() + File.separator
				+ LauncherBean.KEY;
		// 获得设备标识（Byte数组）
		byte[] wifiAddress = (new SystemGetId(mContext)).getAndroidId();
		// If CodeTransform.decode throws, wifiMac stays "EMPTY" and the device is rejected.
		String wifiMac = "EMPTY";
		try {

			wifiMac = new String(CodeTransform.decode(wifiAddress));
		} catch (Exception e) {
		}
		if (wifiMac.equals("EMPTY")) {
			return "暂不支持当前设备！";
		}
		byte[] decryptFlag = decryptforeign(KeyFile);
		// Here sdKeyFile is only the bare key name, so the exists check below resolves it as a
		// path relative to the working directory.
		sdKeyFile = LauncherBean.KEY;
		if (decryptFlag == null || decryptFlag.length <= 0) {
			// The external fallback runs only when the local key file is absent. A local file that
			// exists but fails to decrypt is reported as unregistered.
			if (new File(sdKeyFile).exists() && (!new File(KeyFile).exists())) {
				String rootPath = checkSD.getSdResourcePath();// sdKey文件在SD卡中路径
				// 在SD卡中查找该文件
				try {
					checkSD.setItemListNull();
					// If the search throws or finds nothing, sdKeyFile keeps the bare name. When
					// several files match, the first one wins.
					sdKeyFile = (String) checkSD.searchPath(rootPath, sdKeyFile).get(0);// 防止多个文件情况，默认为第一个的
				} catch (Exception e) {

				}
				decryptFlag = decryptforeign(sdKeyFile);
				// Copying the found key into the files directory means later checks use the local
				// copy.
				CopyMode.copyFile(sdKeyFile, KeyFile);
			} else {
				return "软件未注册！";
			}
		}

		if (decryptFlag == null || decryptFlag.length <= 0) {
			return "软件未注册！";
		}
		String[] monthList = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L" };
		String[] monthCheck = { "01", "02", "03", "04", "05", "06", "07", "08",
				"09", "10", "11", "12" };
		String[] dayList = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z", "0", "1", "2", "3", "4" };
		String[] dayCheck = { "01", "02", "03", "04", "05", "06", "07", "08",
				"09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
				"19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
				"29", "30", "31" };
		// 读取时间戳；
		String contentTemp = new String(decryptFlag).substring(0, 5);
		String year_s = "2" + contentTemp.substring(0, 3);
		String Month_s = contentTemp.substring(3, 4);
		int monthL = monthList.length;
		String Month_ed = "01";
		for (int i = 0; i < monthL; i++) {
			if (Month_s.equals(monthList[i])) {
				Month_ed = monthCheck[i];
				break;
			}
		}
		String day_s = contentTemp.substring(4, 5);
		int dayL = dayList.length;
		String day_ed = "01";
		for (int i = 0; i < dayL; i++) {
			if (day_s.equals(dayList[i])) {
				day_ed = dayCheck[i];
				break;
			}
		}
		String expired = year_s + Month_ed + day_ed;
		// 最终过期时间；
		String mac = new String(decryptFlag).split(contentTemp)[1];
		File f = new File(KeyFile);
		// Days left are measured from the key file's last-modified time, not from the clock. If
		// the comparison throws, toUseDay stays 0, which counts as expiring today.
		Date date = new Date(f.lastModified());
		int toUseDay = 0;
		try {
			toUseDay = SystemTime.DateCompare(date, expired);
		} catch (Exception e) {
		}
		// 判断套餐是否过时；
		if (toUseDay < 0) {
			sendMessage = "套餐已过期，请购买新套餐并重新激活！";
			// On expiry, both the local copy and any external copy are deleted.
			checkSD.CleanFile(KeyFile);
			checkSD.CleanFile(sdKeyFile);
			return sendMessage;
		} else if (!wifiMac.equals(mac)) {
			// 判断设备标识是否匹配；
			return "您的密钥校验失败,请重新注册！";
		} else if (wifiMac.equals(mac)) {
			// 校验正确；
			if (toUseDay == 0) {
				sendMessage = "您的套餐今天将到期！";
			} else if (toUseDay <= 7 && toUseDay > 0) {
				sendMessage = "套餐有效期剩余" + toUseDay + "天！";
			}
			// The rewrite in update also changes the file's last-modified time, which becomes the
			// reference date for the next check.
			update(KeyFile);
			return "OK" + sendMessage;
		}
		return "注册状态异常！";
	}

	/**
	 * Reads an 8-byte key at offset 59, alters each byte by a fixed bit operation, then reads a
	 * length byte at 128 and that many bytes from 129 as ciphertext. It returns null if the file
	 * is missing, the length is outside 1 to 31, or any read or decryption throws.
	 */
	private static byte[] decryptforeign(String filepath) {
		byte[] bt_edsencrfptafter = null;
		File file = new File(filepath);
		if (file.exists()) {
			try {
				RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
				// 获取无用字节的长度
				randomFile.seek(92);
				byte[] bt_free = new byte[1];
				randomFile.read(bt_free, 0, 1);

				// 获取8位密钥
				byte[] bt_read = new byte[8];
				randomFile.seek(59);
				randomFile.read(bt_read, 0, 8);
				// 第一位异或0x01
				bt_read[0] = (byte) (bt_read[0] ^ 0x01);
				// 第二位异或0x02
				bt_read[1] = (byte) (bt_read[1] ^ 0x02);
				// 第三位异或0x03
				bt_read[2] = (byte) (bt_read[2] ^ 0x03);
				// 第四位与0x04
				bt_read[3] = (byte) (bt_read[3] & 0x04);
				// 第五位或0x05
				bt_read[4] = (byte) (bt_read[4] | 0x05);
				// 第六位异或0x06
				bt_read[5] = (byte) (bt_read[5] ^ 0x06);
				// 第七位异或0x07
				bt_read[6] = (byte) (bt_read[6] ^ 0x07);
				// 第八位异或0x08
				bt_read[7] = (byte) (bt_read[7] ^ 0x08);

				// 读取数据长度字节
				randomFile.seek(128);
				byte[] btLen = new byte[1];
				randomFile.read(btLen);
				// The byte is signed, so stored values 128 to 255 come out negative and are
				// rejected like 0.
				int randLen = btLen[0];

				// 读取并解密数据
				if (randLen < 32 && randLen > 0) {
					randomFile.seek(129);
					byte[] bt_before = new byte[randLen];
					randomFile.read(bt_before);
					bt_edsencrfptafter = decrypt(bt_before, bt_read);
				}
				randomFile.close();
			} catch (Exception e) {

			}
		}
		return bt_edsencrfptafter;
	}

	// 将偏移3处的3字节经位运算后写回偏移48处；
	private static void update(String filepath) {

		byte[] imeibyte = "icox".getBytes();
		byte[] imeibt = new byte[imeibyte.length];
		System.arraycopy(imeibyte, 0, imeibt, 0, imeibt.length);
		File file = new File(filepath);
		if (file.exists()) {
			try {
				RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
				byte[] bt_read = new byte[3];

				// 获取3字节的数据；
				randomFile.seek(3);
				randomFile.read(bt_read, 0, 3);
				// 或运算0x01
				bt_read[0] = (byte) (bt_read[0] | 0x01);
				// 异或运算0x02
				bt_read[1] = (byte) (bt_read[1] ^ 0x02);
				// 或运算0x03
				bt_read[2] = (byte) (bt_read[2] | 0x03);
				// The block written is a length byte (always 3) followed by the three altered
				// bytes, so offsets 48 to 51 change. Any I/O failure is swallowed silently.
				byte[] bt_write = new byte[bt_read.length + 1];
				bt_write[0] = (byte) (bt_read.length);// 前一位置字节长度；
				System.arraycopy(bt_read, 0, bt_write, 1, bt_read.length);
				randomFile.seek(48);
				randomFile.write(bt_write);

				randomFile.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The same 8 bytes act as both DES key and CBC IV. A wrong key or bad padding makes doFinal
	 * throw, which decryptforeign turns into null.
	 */
	private static byte[] decrypt(byte[] message, byte[] key) throws Exception {

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec desKeySpec = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

		IvParameterSpec iv = new IvParameterSpec(key);

		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

		return cipher.doFinal(message);

	}

}
