/*
 * Read-only system message: creation time, picture and content, all strings.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 系统消息
 */
public class Sysmessage extends BaseEntity {
	private String createtime;
	private String pic;
	private String content;

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getPic() {
		return pic;
	}
}
