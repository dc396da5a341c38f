/*
 * Carries a uid and token; subclasses pass a BaseUser to the copy constructor so each request
 * starts with the same credentials.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 用户凭证 uid + token，其他请求实体的父类
 */
public class BaseUser extends BaseEntity {
	private String uid;
	private String token;

	public BaseUser(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	/**
	 * 复制用户的 uid、token，baseUser 为 null 时都为空
	 */
	public BaseUser(BaseUser baseUser) {
		if (baseUser != null) {
			this.uid = baseUser.uid;
			this.token = baseUser.token;
		}
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
