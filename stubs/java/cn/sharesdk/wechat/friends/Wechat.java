/*
 * Stand-in for ShareSDK's Wechat platform (WeChat can't be reached here): only its NAME, which
 * ShareSDK.getPlatform takes.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
