/*
 * Personal centre record: picture, mobile, nickname and two int counters for unread messages and
 * unclaimed prizes. Picture, mobile and nickname have setters so a held copy can be updated in
 * place; the counters are read-only.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 个人中心
 */
public class Ucenter extends BaseEntity {
	private String pic;
	private String mobile;
	private String nickname;
	private int ismessage;		//未读消息数
	private int islottery;		//未领奖数

	public int getIslottery() {
		return islottery;
	}

	public int getIsmessage() {
		return ismessage;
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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
