/*
 * Stand-in for ShareSDK's WechatMoments platform (WeChat Moments can't be reached here): only its NAME, which
 * ShareSDK.getPlatform takes.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
