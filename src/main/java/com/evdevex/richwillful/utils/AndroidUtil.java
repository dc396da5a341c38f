/*
 * Reads the app's own version and the screen size in pixels from the system.
 */
package com.evdevex.richwillful.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * @info 系统信息工具
 */
public class AndroidUtil {

	/**
	 * @param code true 返回 versionCode，false 返回 versionName
	 */
	public static String getVersionName(Context context, boolean code) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return code ? String.valueOf(info.versionCode) : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, both modes return an empty string.
			return "";
		}
	}

	/**
	 * 屏幕尺寸（px）
	 * 
	 * @param type 1 宽，2 高
	 */
	public static int getScreenSize(Context context, int type) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (type == 1) {
			return dm.widthPixels;
		} else if (type == 2) {
			return dm.heightPixels;
		}
		// Any type other than 1 or 2 yields 0.
		return 0;
	}
}
