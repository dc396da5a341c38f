/*
 * Static string helpers: a blank check, a mobile number pattern, and comment lines built as HTML
 * with colored names.
 */
package com.evdevex.richwillful.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * @info 字符串工具
 */
public class StringUtil {

	private static final String NAME = "<font color='#326a9d'>%s</font>";

	/**
	 * null 或只有空白时为 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean ismobile(String mobile) {
		// matches needs the whole string to fit: 13812345678 passes, while 2581234567 or a
		// 12-digit number fails.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 评论文字： "uname: content"，回复时 "uname 回复 subname: content"，名字着色
	 */
	public static Spanned getReplyString(String uname, String subname, String content, boolean isReply) {
		StringBuilder sb = new StringBuilder();
		// Names and content are HTML-escaped before joining, so a < or & typed by a user shows as
		// text and not as markup. Null becomes "".
		sb.append(String.format(NAME, html(uname)));
		if (isReply) {
			sb.append(" 回复 ").append(String.format(NAME, html(subname)));
		}
		sb.append(": ").append(html(content));
		return Html.fromHtml(sb.toString());
	}

	private static String html(String str) {
		return str == null ? "" : TextUtils.htmlEncode(str);
	}
}
