/*
 * Read-only order record: item id, issue number, picture, order id, name and status, all held as
 * strings with getters only.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 中奖/兑换订单
 */
public class Order extends BaseEntity {
	private String gid;
	private String bn;			//期数
	private String pic;
	private String order_id;
	private String name;
	private String status;		//未领奖 已领奖 已兑换 待处理

	public String getBn() {
		return bn;
	}

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPic() {
		return pic;
	}

	public String getStatus() {
		return status;
	}
}
