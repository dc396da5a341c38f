/*
 * Describes one already-drawn lottery entry for a goods item: name and picture, issue number, how
 * many times it was joined, order number, and the winner's name and number. All fields are strings
 * except iswinner.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 已揭晓
 */
public class Haslotterylist  extends BaseEntity{

	private String gid;
	private String name; 		//商品名称
	private String pic;			//商品图片
	private String bn;			//	第几期
	private String temp;		//	本期参与多少次
	private String order_id;	//订单编号
	private String zjname;		//中奖者姓名
	private String zjbn;		//	中奖号码
	/**
	 * Unlike the other fields this is an int, so it reads 0 rather than null when never set, and
	 * it is compared as a number, not as text.
	 */
	private int iswinner;
	
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic() {
		return pic;
	}
	public void setBn(String bn) {
		this.bn = bn;
	}
	public String getBn() {
		return bn;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setZjname(String zjname) {
		this.zjname = zjname;
	}
	public String getZjname() {
		return zjname;
	}
	public void setZjbn(String zjbn) {
		this.zjbn = zjbn;
	}
	public String getZjbn() {
		return zjbn;
	}
	public int getIswinner() {
		return iswinner;
	}
	public void setIswinner(int iswinner) {
		this.iswinner = iswinner;
	}
}
