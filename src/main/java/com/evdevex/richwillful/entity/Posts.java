/*
 * New-post request: copied credentials plus the title and content.
 */
package com.evdevex.richwillful.entity;

/**
 * 发帖（图片另以 pic 上传）
 */
public class Posts extends BaseUser {
	private String title;
	private String content;

	public Posts(BaseUser baseUser, String title, String content) {
		super(baseUser);
		this.title = title;
		this.content = content;
	}
}
