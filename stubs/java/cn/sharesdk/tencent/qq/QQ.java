/*
 * Stand-in for ShareSDK's QQ platform (QQ can't be reached here): only its NAME, which
 * ShareSDK.getPlatform takes.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
