/*
 * User record returned by login or registration: uid, token, mobile, nickname, picture and
 * password. Only mobile, picture and password have setters; uid, token, mobile and password have
 * getters.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 登录/注册返回的用户
 */
public class User extends BaseEntity {
	private String uid;
	private String token;
	private String mobile;
	private String nickname;
	private String pic;
	private String pwd;		//登录密码，本地保存

	public String getMobile() {
		return mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
