/*
 * Login request holding the mobile number and password given to the constructor.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 登录
 */
public class Login extends BaseEntity {
	private String mobile;
	private String pwd;

	public Login(String mobile, String pwd) {
		this.mobile = mobile;
		this.pwd = pwd;
	}
}
