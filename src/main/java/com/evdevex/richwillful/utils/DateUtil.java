/*
 * Small date helpers using the default locale: the current year, the current time as text, and a
 * strict format check.
 */
package com.evdevex.richwillful.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @info 日期工具
 */
public class DateUtil {

	/**
	 * 当前年份
	 */
	public static int getCuurYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * str 是否为 pattern 格式的日期
	 */
	public static boolean isDate(String str, String pattern) {
		if (str == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// Strict parsing, so pattern yyyy-MM-dd rejects a month of 13 instead of rolling it into
		// the next year.
		format.setLenient(false);
		try {
			format.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
