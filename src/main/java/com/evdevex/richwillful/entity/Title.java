/*
 * Read-only post title entry pairing an id with its title.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 置顶/热门帖子标题
 */
public class Title extends BaseEntity {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
