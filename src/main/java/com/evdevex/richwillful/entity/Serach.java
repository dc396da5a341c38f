/*
 * Search request: copied credentials plus the keyword.
 */
package com.evdevex.richwillful.entity;

/**
 * 按关键字搜索
 */
public class Serach extends BaseUser {
	private String keyword;

	public Serach(BaseUser baseUser, String keyword) {
		super(baseUser);
		this.keyword = keyword;
	}
}
