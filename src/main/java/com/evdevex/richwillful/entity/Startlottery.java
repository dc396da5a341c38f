/*
 * A draw request built from an existing BaseUser plus a goods id; gid has no getter.
 */
package com.evdevex.richwillful.entity;

/**
 * 开始抽奖
 */
public class Startlottery  extends BaseUser{
	private String gid;						//商品id

	public Startlottery(BaseUser baseUser, String gid) {
		super(baseUser);
		this.gid = gid;
	}
}
