/*
 * Returns a Typeface loaded from a fixed system font file, or null when that file does not exist.
 */
package com.calnevex.util;

import android.annotation.SuppressLint;
import android.graphics.Typeface;

import java.io.File;

@SuppressLint("SdCardPath")
public class TextFont {
	public static  Typeface getFont(){
		Typeface font = null;
		File file = new File("/system/fonts/icox.TTF");
		if (file.exists()) {
			font = Typeface.createFromFile(file);
		}
		return font;
	}
}
