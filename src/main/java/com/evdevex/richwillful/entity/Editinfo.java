/*
 * Profile record with getters and setters for the editable fields, so one instance can be read,
 * changed and reused.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 个人资料（获取与修改）
 */
public class Editinfo extends BaseEntity {
	/**
	 * uid and token have setters but no getters here; they are filled in alongside the profile
	 * fields.
	 */
	private String uid;
	private String token;
	private String nickname;
	private String mobile;
	private String address;
	private String city;
	private String age;
	private String sex;
	private String pic;

	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getSex() {
		return sex;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
