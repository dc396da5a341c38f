/*
 * Read-only guide entry holding a display name and a link.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 新手指南条目
 */
public class Guide extends BaseEntity {
	private String name;
	private String link;

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}
}
