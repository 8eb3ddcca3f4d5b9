package cn.calnevex.launcher.tvhome.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherUtil {

	/**
	 * Starts the package through its launch intent; false when it has none or it cannot start.
	 */
	public static boolean openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// Needed because the context may not be an Activity, and a start from any other context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Every launchable app (MAIN/LAUNCHER) as a map with "apkIcon" (a BitmapDrawable, which the
	 * add dialog saves as PNG), "apkName" and "packageName".
	 */
	public static List<Map<String, Object>> getAllApks(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (ResolveInfo info : resolveInfos) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Converted here so every entry holds a BitmapDrawable, whatever kind of icon the app
			// has.
			map.put("apkIcon", toBitmapDrawable(context, info.loadIcon(pm)));
			map.put("apkName", info.loadLabel(pm).toString());
			// An app with two launcher activities yields two entries with the same packageName.
			map.put("packageName", info.activityInfo.packageName);
			list.add(map);
		}
		return list;
	}

	/**
	 * The icon as a BitmapDrawable; any other drawable (an adaptive icon, say) is drawn into one.
	 */
	public static BitmapDrawable toBitmapDrawable(Context context, Drawable icon) {
		// A BitmapDrawable that has no bitmap is redrawn like any other drawable.
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			return (BitmapDrawable) icon;
		}
		// Intrinsic size is -1 for drawables without one, such as colours. The 96 fallback keeps
		// createBitmap away from zero or negative sizes.
		int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 96;
		int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawing uses the bounds, and empty bounds would draw nothing. This changes the bounds of
		// the drawable passed in.
		icon.setBounds(0, 0, w, h);
		icon.draw(canvas);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
