/*
 * Stand-in for JPush's JPushInterface: the push service can't run here (no JPush server or
 * client on these machines). The calls do nothing; a push arrives as JPush's broadcast, carrying
 * EXTRA_MESSAGE, sent to the manifest's JpushReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
