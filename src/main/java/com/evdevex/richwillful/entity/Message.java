/*
 * Feedback request: uid and token passed straight through, plus the sender's name and text.
 */
package com.evdevex.richwillful.entity;

/**
 * 投诉建议（图片另以 pic[i] 上传）
 */
public class Message extends BaseUser {
	private String name;
	private String content;

	public Message(String uid, String token, String name, String content) {
		super(uid, token);
		this.name = name;
		this.content = content;
	}
}
