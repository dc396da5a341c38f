/*
 * Request keyed by a post id or an item id, with credentials copied from a user.
 */
package com.evdevex.richwillful.entity;

/**
 * 按 id（帖子）或 gid（商品）请求
 */
public class MyId extends BaseUser {
	private String id;		//帖子id
	private String gid;		//商品id

	public MyId(BaseUser baseUser, String id, String gid) {
		super(baseUser);
		this.id = id;
		this.gid = gid;
	}
}
