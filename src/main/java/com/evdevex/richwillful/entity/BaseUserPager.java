/*
 * Credentials copied from a user plus a page value held as a string.
 */
package com.evdevex.richwillful.entity;

/**
 * 用户的分页请求
 */
public class BaseUserPager extends BaseUser {
	private String page;

	public BaseUserPager(BaseUser baseUser, String page) {
		super(baseUser);
		this.page = page;
	}
}
