/*
 * Request for a like or favourite: the caller's copied credentials plus the target id and type.
 */
package com.evdevex.richwillful.entity;

/**
 * 点赞 / 收藏
 */
public class BBSzan extends BaseUser {
	private String id;
	private String type;	//"0" 帖子 "1" 商品

	public BBSzan(BaseUser baseUser, String id, String type) {
		super(baseUser);
		this.id = id;
		this.type = type;
	}
}
