package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the launcher's open activities so they can be finished together and the app started
 * again.
 */
public class LauncherAppState {
	private static LauncherAppState INSTANCE = null;
	private final List<Activity> activityList = new ArrayList<Activity>();

	private LauncherAppState() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized LauncherAppState getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LauncherAppState();
		}
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so each activity appears once and is finished once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every tracked activity and starts the app again through its launch intent.
	 */
	public void restartActivity() {
		if (activityList.isEmpty()) {
			return;
		}
		// The application context is taken before finishing, because it outlives the activities
		// and is still usable for the relaunch.
		Context context = activityList.get(activityList.size() - 1).getApplicationContext();
		// Walks a copy so the list can change while activities finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK is needed to start from an application context. CLEAR_TASK drops whatever
			// is left of the old task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}
}
