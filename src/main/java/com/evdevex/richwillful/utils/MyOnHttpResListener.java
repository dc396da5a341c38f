/*
 * Base callback that subclasses finish with doSuccess; any failure shows the server info as a
 * toast on the top activity, and status 503 first opens the login screen. The error callbacks do
 * nothing and progress is only printed.
 */
package com.evdevex.richwillful.utils;

/**
 * @info 数据请求回调监听
 */
public abstract class MyOnHttpResListener  implements OnHttpResListener {

	@Override
	public abstract void doSuccess(String data, String name, String info, int status);

	@Override
	public void doFailure(String data, String name, String info, int status) {
		if(status==503){//令牌失效,跳转到登录
			ActUtil.getInstance().login();
		}
		ActUtil.getInstance().getTopActivity().toast(info);
	}

	@Override
	public void serveError(String info, String name) {
	}

	@Override
	public void localError(String info, String name) {
		
	}

	@Override
	public void loading(long total, long current, boolean isUploading) {
	     System.out.println(current + "--" + total);
	}
}
