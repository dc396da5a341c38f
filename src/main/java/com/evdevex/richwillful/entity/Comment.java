/*
 * Read-only comment record: id, author name, name of the person replied to, text and the sub
 * marker.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 商品评论
 */
public class Comment extends BaseEntity {
	private String id;
	private String uname;
	private String subname;		//被回复者
	private String content;
	private String sub;			//"0" 不是回复

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getSub() {
		return sub;
	}

	public String getSubname() {
		return subname;
	}

	public String getUname() {
		return uname;
	}
}
