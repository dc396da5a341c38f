/*
 * Carries one goods item as parsed from server data, with plain getters and setters and no logic.
 * Every field is a String, including counts, price, hits and the flag fields iscj, fav and
 * type_id. Callers must therefore parse numbers themselves and compare flags as text, for example
 * against "0" or "1". Any field never set stays null.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

public class Good extends BaseEntity{

	private String isrec;
	private String bn;			//期数
	private String counts;		//最高期数
	private String price;		//售价
	private String name;		//商品名称
	private String iscj;		//0默认还是 1已抽奖
	private String gid;			//商品id
	private String fav;			//收藏	未登录默认0
	private String hits;		//被抽了几次
	private String pic;			//图片
	private String type_id;		//1为活动的直接购买 零为arr 2为抽奖的立即抽奖 活动状态0为未开始，1为进行中，2为已结束
	private String descr;		//内容
	private String icon;		//抽奖标签
	/**
	 * start_time, end_time and time are plain strings with no format enforced here, so whoever
	 * uses them must parse them.
	 */
	private String start_time;
	private String end_time;
	private String time;		//揭晓时间
	
	public void setIsrec(String isrec) {
		this.isrec = isrec;
	}
	public String getIsrec() {
		return isrec;
	}
	public void setBn(String bn) {
		this.bn = bn;
	}
	public String getBn() {
		return bn;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public String getHits() {
		return hits;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setFav(String fav) {
		this.fav = fav;
	}
	public String getFav() {
		return fav;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGid() {
		return gid;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic() {
		return pic;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getDescr() {
		return descr;
	}
	public String getIscj() {
		return iscj;
	}
	public void setIscj(String iscj) {
		this.iscj = iscj;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getCounts() {
		return counts;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
