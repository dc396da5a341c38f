/*
 * Read-only post reply: its id, the post id, author name, name of the person replied to, text and
 * the sub marker.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 帖子回复
 */
public class Listreply extends BaseEntity {
	private String id;
	private String pid;
	private String uname;
	private String subname;
	private String content;
	private String sub;

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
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
