/*
 * Helpers for the external storage root, recursive deletion and a mounted check.
 */
package com.evdevex.richwillful.utils;

import android.os.Environment;

import java.io.File;

/**
 * @info 文件工具
 */
public class FileUtil {

	/**
	 * 外部存储根目录
	 */
	public static String getSdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles is null for a plain file; children go first because a directory must be empty
		// before delete succeeds.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 是否有 SD 卡
	 */
	public static boolean existSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
