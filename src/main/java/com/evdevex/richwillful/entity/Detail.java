/*
 * Read-only item detail record: id, name, icon, a list of picture addresses and a hit count held
 * as a string.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;
import java.util.List;

/**
 * 商品详情
 */
public class Detail extends BaseEntity {
	private String gid;
	private String gname;
	private String icon;
	private List<String> pic;	//图片地址
	private String hits;

	public String getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public String getHits() {
		return hits;
	}

	public String getIcon() {
		return icon;
	}

	public List<String> getPic() {
		return pic;
	}
}
