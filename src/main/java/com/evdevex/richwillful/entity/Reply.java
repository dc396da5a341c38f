/*
 * Post reply request: copied credentials, the post id, the sub reference and the reply text.
 */
package com.evdevex.richwillful.entity;

/**
 * 回复帖子
 */
public class Reply extends BaseUser {
	private String id;		//帖子id
	private String sub;		//回复的评论id，"0" 为直接回复帖子
	private String content;

	public Reply(BaseUser baseUser, String id, String sub, String content) {
		super(baseUser);
		this.id = id;
		this.sub = sub;
		this.content = content;
	}
}
