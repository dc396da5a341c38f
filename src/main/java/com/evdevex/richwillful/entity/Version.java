/*
 * Holds version-check data: an admin mail string, a version URL, a version string and an int
 * lk_ver, each with plain accessors.
 */
package com.evdevex.richwillful.entity;

import com.evdevex.richwillful.application.BaseEntity;

public class Version extends BaseEntity {
	private String lk_adminmail;

	public String getLk_adminmail() {
		return lk_adminmail;
	}

	public void setLk_adminmail(String lk_adminmail) {
		this.lk_adminmail = lk_adminmail;
	}

	private String lk_versionurl;
	private String lk_version;
	/**
	 * The only int field, so it reads 0 when never set while the string fields stay null.
	 */
	private int lk_ver;

	public String getLk_versionurl() {
		return lk_versionurl;
	}

	public void setLk_versionurl(String lk_versionurl) {
		this.lk_versionurl = lk_versionurl;
	}

	public String getLk_version() {
		return lk_version;
	}

	public void setLk_version(String lk_version) {
		this.lk_version = lk_version;
	}

	public int getLk_ver() {
		return lk_ver;
	}

	public void setLk_ver(int lk_ver) {
		this.lk_ver = lk_ver;
	}
}
