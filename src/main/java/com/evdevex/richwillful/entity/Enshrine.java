/*
 * Read-only favourite record: item id, item name, picture and a temp field, all strings with
 * getters only.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 收藏
 */
public class Enshrine extends BaseEntity {
	private String goods_id;
	private String goods_name;
	private String pic;
	private String temp;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPic() {
		return pic;
	}

	public String getTemp() {
		return temp;
	}
}
