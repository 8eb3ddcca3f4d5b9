package com.jlftech.launcher.util;

import android.util.Base64;

/**
 * Reversible text-safe encoding (Base64, no line breaks) for the names, passwords and device id
 * the app stores. Used statically and through an instance.
 */
public class CodeTransform {

	public static byte[] encode(byte[] data) {
		// Every 3 bytes become 4 characters, so "ab" gives "YWI=". Decoding takes the same flag.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
