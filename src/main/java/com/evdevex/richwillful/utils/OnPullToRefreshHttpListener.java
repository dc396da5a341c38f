/*
 * Ends a pull-to-refresh gesture when a request finishes, whether it worked or not, and on success
 * updates the last-refreshed label. The time of the last success is kept in the view's tag as a
 * Long. Failures also keep the base class's login and toast handling.
 */
package com.evdevex.richwillful.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @info PullToRefresh数据请求回调监听
 * 
 */
public class OnPullToRefreshHttpListener extends MyOnHttpResListener {

	/**
	 * One formatter is shared by every instance, as a static field.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private PullToRefreshBase<?> pullToRefreshBase;

	public OnPullToRefreshHttpListener(PullToRefreshBase<?> pullToRefreshBase) {
		this.pullToRefreshBase = pullToRefreshBase;
	}

	@Override
	public void doSuccess(String data, String name, String info,
			int status) {
		// UI操作写这里
		if (pullToRefreshBase != null) {
			// The label shows the previous success time, not the current one: with a tag of
			// 10:00:05 the label reads that time and the tag becomes now; with no tag it reads the
			// not-yet-refreshed text.
			Long lastTime = (Long) pullToRefreshBase.getTag();
			String label = null;
			if (null == lastTime) {
				lastTime = System.currentTimeMillis();
				label = "还未刷新";
			} else {
				label = format.format(lastTime);
			}

			lastTime = System.currentTimeMillis();
			pullToRefreshBase.setTag(lastTime);
			pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
					"上次刷新时间:" + label);
			pullToRefreshBase.onRefreshComplete();
		}
	}

	@Override
	public void doFailure(String data, String name, String info, int status) {
		super.doFailure(data, name, info, status);
		if (pullToRefreshBase != null) {
			pullToRefreshBase.onRefreshComplete();
		}
	}

	@Override
	public void serveError(String info, String name) {
		super.serveError(info, name);
		if (pullToRefreshBase != null) {
			pullToRefreshBase.onRefreshComplete();
		}
	}

	@Override
	public void localError(String info, String name) {
		super.localError(info, name);
		if (pullToRefreshBase != null) {
			pullToRefreshBase.onRefreshComplete();
		}
	}

}
