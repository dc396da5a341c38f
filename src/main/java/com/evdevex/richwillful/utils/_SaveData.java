/*
 * Static string store over SharedPreferences named after the app package, with getIntance
 * supplying the context. save writes one or many key/value pairs in a single commit, and get reads
 * with "" as the default. The opened preferences are cached in sp, and the static lists are reused
 * as buffers for single saves.
 */
package com.evdevex.richwillful.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前数据
 * 
 */
public class _SaveData {

	private static SharedPreferences sp;
	private static List<String> list_k = new ArrayList<String>();
	private static List<String> list_v = new ArrayList<String>();
	private static String TABELNAME = "text";
	private static Context context;

	/**
	 * Sets the context and table name; get uses context without a check, so this must run first.
	 */
	public static synchronized void getIntance(Context ctt) {
		context = ctt;
		TABELNAME = ctt.getPackageName();
	}

	/**
	 * @param k
	 *            键名
	 * @param v
	 *            键值
	 */
	public static void save(String k, String v) {
		// The shared buffers are emptied each call so pairs from earlier saves are not written
		// again.
		clearData();
		list_k.add(k);
		list_v.add(v);
		saveData(list_k, list_v);
	}

	/**
	 * 
	 * @param list_k
	 *            键名字符串集合
	 * @param list_v
	 *            键值字符串集合
	 */
	public static void save(List<String> list_k, List<String> list_v) {
		// Only the static buffers are cleared; the given lists are paired by index, key i with
		// value i, so the value list needs at least as many entries as the key list.
		clearData();
		saveData(list_k, list_v);
	}

	private static void saveData(List<String> list_k, List<String> list_v) {

		if (context != null) {
			// The preferences are opened once and kept in sp for later saves and reads.
			if (sp == null && (StringUtil.isBlank(TABELNAME) || TABELNAME.equals("text"))) {
				TABELNAME = getTable();
				sp = context.getSharedPreferences(TABELNAME, Context.MODE_PRIVATE);
			}
			if (sp == null) {
				sp = context.getSharedPreferences(getTable(), Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor et = sp.edit();

			for (int i = 0; i < list_k.size(); i++) {
				et.putString(list_k.get(i), list_v.get(i));
			}
			et.commit();
		} else {
			Log.e("info", "==========_SaveData contextc is null===================");
		}

	}

	/**
	 * @param k
	 *            键名
	 * @return 返回字符串
	 */
	public static String get(String k) {
		// A missing key yields "".
		String result = "";
		if (sp == null) {
			sp = context.getSharedPreferences(getTable(), Context.MODE_PRIVATE);
		}
		result = sp.getString(k, "");

		return result;
	}

	/**
	 * 清除数据，防止多次保存重复
	 */
	private static void clearData() {
		list_k.clear();
		list_v.clear();
	}

	/**
	 * Without a context it keeps the current name, "text" until getIntance sets it.
	 */
	private static String getTable() {
		// =============使用包名做为存储表名=======================
		if (context != null) {
			TABELNAME = context.getPackageName();
		} else {
			Log.e("info", "==========_SaveData contextc is null==========getTable=========");
		}
		return TABELNAME;
	}

}
