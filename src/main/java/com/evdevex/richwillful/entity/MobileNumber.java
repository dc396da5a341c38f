/*
 * Bundles a mobile number, an SMS code and a password for a verification request. The only
 * constructor takes all three, so the class has no no-argument constructor and each instance is
 * built with explicit values.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

public class MobileNumber extends BaseEntity{
	
	private String mobile;
	private String mcode;	//短信验证码
	private String  pwd;	//密码不可少

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMcode() {
		return mcode;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	/**
	 * 验证手机和密码
	 * @param mobile
	 * @param mcode
	 * @param pwd
	 */
	public MobileNumber(String mobile,String mcode,String pwd){
		this.mobile=mobile;
		this.mcode=mcode;
		this.pwd=pwd;
	}
}
