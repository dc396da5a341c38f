/*
 * Page request without credentials, holding the page as a string.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 分页
 */
public class Pager extends BaseEntity {
	private String page;

	public Pager(String page) {
		this.page = page;
	}
}
