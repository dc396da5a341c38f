/*
 * Replacement for xUtils' RequestCallBack, which no registry serves: the answers of a request,
 * all called on the main thread by HttpUtils.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	// Progress: bytes received so far out of total (-1 when the server gives no length).
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
