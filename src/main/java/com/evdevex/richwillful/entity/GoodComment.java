/*
 * Comment on an item: copied credentials, the item id, the text and the sub reference.
 */
package com.evdevex.richwillful.entity;

/**
 * 商品评论
 */
public class GoodComment extends BaseUser {
	private String gid;
	private String content;
	private String sub;		//回复的评论id，"0" 为直接评论

	public GoodComment(BaseUser baseUser, String gid, String content, String sub) {
		super(baseUser);
		this.gid = gid;
		this.content = content;
		this.sub = sub;
	}
}
