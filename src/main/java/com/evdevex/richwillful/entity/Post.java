/*
 * Read-only post list entry: id, title, picture with its width and height as ints, author picture
 * and name, and a new-reply count held as a string.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

/**
 * 帖子
 */
public class Post extends BaseEntity {
	private String id;
	private String title;
	private String pic;
	private String userpic;
	private String username;
	private int width;		//pic 的宽
	private int height;		//pic 的高
	private String count;	//新回复数

	public String getCount() {
		return count;
	}

	public int getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpic() {
		return userpic;
	}

	public int getWidth() {
		return width;
	}
}
