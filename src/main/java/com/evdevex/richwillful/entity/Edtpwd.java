/*
 * Password change request: the user's uid and token plus the old and new passwords.
 */
package com.evdevex.richwillful.entity;

/**
 * 修改密码
 */
public class Edtpwd extends BaseUser {
	private String oldpwd;
	private String newpwd;

	public Edtpwd(String uid, String token, String oldpwd, String newpwd) {
		super(uid, token);
		this.oldpwd = oldpwd;
		this.newpwd = newpwd;
	}
}
