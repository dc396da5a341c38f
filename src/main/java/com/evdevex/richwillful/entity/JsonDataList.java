/*
 * Generic wrapper whose list field holds the parsed items, exposed only by getList.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;
import java.util.List;

/**
 * data 为 {list:[...]} 的列表
 */
public class JsonDataList<T> extends BaseEntity {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
