/*
 * Stand-in for ShareSDK's SinaWeibo platform (Weibo can't be reached here): only its NAME, which
 * ShareSDK.getPlatform takes.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
