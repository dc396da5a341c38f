/*
 * Stand-in for ShareSDK: sharing to Weibo, QQ and WeChat needs those apps and networks, which
 * these machines lack. initSDK does nothing; getPlatform gives a Platform of that name whose
 * share() completes without any network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
