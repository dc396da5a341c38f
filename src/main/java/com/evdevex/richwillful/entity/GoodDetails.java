/*
 * Read-only post detail record: author uid and nickname, title, content, author picture, creation
 * time, hit count, isrec flag and a list of detail pictures. Numeric values such as createtime and
 * hits are held as strings.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;
import java.util.List;

/**
 * 帖子详情
 */
public class GoodDetails extends BaseEntity {
	private String uid;
	private String title;
	private String content;
	private String nickname;
	private String pic;			//作者头像
	private String createtime;	//秒
	private String hits;
	private String isrec;
	private List<String> detailpic;

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public List<String> getDetailpic() {
		return detailpic;
	}

	public String getHits() {
		return hits;
	}

	public String getIsrec() {
		return isrec;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}
}
