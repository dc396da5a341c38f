/*
 * Paged item-list request; setPage lets one instance be reused for further pages.
 */
package com.evdevex.richwillful.entity;

/**
 * 商品列表分页
 */
public class Index extends BaseUser {
	private String type;	//0 每日 1 每周
	private String page;

	public Index(BaseUser baseUser, String type, String page) {
		super(baseUser);
		this.type = type;
		this.page = page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
