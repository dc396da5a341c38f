package com.evdevex.richwillful.utils;

/**
 * @info 数据请求回调监听
 */
public interface OnHttpResListener {
	/**
	 * 成功加载数据
	 * 
	 * @param data
	 *            返回数据
	 * @param name
	 *            请求名称
	 */
	public void doSuccess(String data, String name, String info, int status);

	/**
	 * 加载数据失败
	 * 
	 * @param data
	 *            返回数据
	 * @param name
	 *            请求名称
	 */
	public void doFailure(String data, String name, String info, int status);

	/**
	 * 服务器错误
	 * 
	 * @param info
	 *            错误信息
	 */
	public void serveError(String info, String name);

	/**
	 * 本地错误
	 * 
	 * @param info
	 *            错误信息
	 */
	public void localError(String info, String name);

	public void loading(long total, long current, boolean isUploading);
}
