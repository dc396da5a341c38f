/*
 * Read-only record of one group of the user's comments: target id, type, title, creation time in
 * seconds and a list of comment strings.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;
import java.util.List;

/**
 * 我的评论（按帖子或商品归组）
 */
public class BBScomment extends BaseEntity {
	private String id;
	private String type;		//"0" 帖子，其他为商品
	private String title;
	private long createtime;	//秒
	private List<String> content;	//"名字###内容"

	public List<String> getContent() {
		return content;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
