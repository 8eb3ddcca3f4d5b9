package cn.selrezo.launcher4.module.basic;

import android.annotation.SuppressLint;

@SuppressLint({ "ValidFragment", "InlinedApi", "ClickableViewAccessibility" })
public class BasicLauncher extends TableActivity {
	// Static flag; together with the GLOBAL sign it decides which add and remove lists
	// SelectAddApkAdapter uses.
	public static boolean isPri = false;
}
