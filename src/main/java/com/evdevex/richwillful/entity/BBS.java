/*
 * Holds one page of the forum home response, filled from JSON by BBSFragment: a list of posts plus
 * top and hot title lists, any of which may be null.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

import java.util.List;

public class BBS extends BaseEntity{

	private List<Post> list;			//今日图集数据
	private List<Title> toplist;		//置顶数据
	private List<Title> hotlist;		//热点数据

	public List<Title> getToplist() {
		return toplist;
	}

	public void setToplist(List<Title> toplist) {
		this.toplist = toplist;
	}

	public List<Post> getList() {
		return list;
	}

	public void setList(List<Post> list) {
		this.list = list;
	}

	public List<Title> getHotlist() {
		return hotlist;
	}

	public void setHotlist(List<Title> hotlist) {
		this.hotlist = hotlist;
	}
}
