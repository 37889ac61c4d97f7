/*
 * Decides whether the app is in the background by scanning the running app processes for one at
 * foreground importance whose package list holds this app's package name. The result starts as
 * true and turns false on a match.
 */
package net.belmelor.kfwknight.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * <b>功能描述：</b>判断app前后台工具类 <br/>
 *
 */
public class ForegroundUtils {
	public static boolean isAppInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
				.getRunningAppProcesses();

		// Every process and every package name is checked even after a match is found; a
		// foreground process can list several packages in pkgList, which is why the inner loop
		// walks all of them.
		for (ActivityManager.RunningAppProcessInfo appInfo : runningProcesses) {
			if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String activeProcess : appInfo.pkgList) {
					if (activeProcess.equals(context.getPackageName())) {
						isInBackground = false;
					}
				}
			}
		}
		return isInBackground;
	}
}
