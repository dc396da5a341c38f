/*
 * Replacement for xUtils' ResponseInfo, which no registry serves: carries the result of a request
 * (for a download, the written file).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
