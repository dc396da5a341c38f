/*
 * Wraps the Universal Image Loader singleton. initImageLoader installs default display options
 * once, and the display methods pass options to displayImage on each call. Most of those options
 * come from getBuilder: one placeholder drawable for the loading, empty and failed states, memory
 * caching, and disk caching that follows cacheOnDisk. The single ImageLoaderUtil instance holds
 * that flag, which later option builds read. initImageLoader needs to run before any display call,
 * because the library has to be initialised before use.
 */
package com.evdevex.richwillful.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * @info 图片加载（Universal Image Loader），单例
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil mImageLoaderUtil;
	private boolean cacheOnDisk = true;

	private ImageLoaderUtil() {
	}

	/**
	 * synchronized, so threads calling it at the same moment still get one shared instance.
	 */
	public static synchronized ImageLoaderUtil getInstance() {
		if (mImageLoaderUtil == null) {
			mImageLoaderUtil = new ImageLoaderUtil();
		}
		return mImageLoaderUtil;
	}

	/**
	 * 初始化 ImageLoader（已初始化则不再处理）
	 */
	public void initImageLoader(Context context) {
		// The default options are captured at init. A later setCacheOnDisk therefore changes only
		// options built afterwards by the display methods, not these defaults.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext()).defaultDisplayImageOptions(getBuilder().build()).build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * 之后加载的图片是否缓存到 SD 卡
	 */
	public void setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
	}

	/**
	 * 加载中、地址为空、加载失败都显示默认图
	 */
	public void setImagebyurl(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, getBuilder().build());
	}

	/**
	 * 加载中保留控件原有图片，地址为空或失败时显示默认图
	 */
	public void setImagebyurl2(String url, ImageView imageView) {
		// The options are rebuilt on every call, so the current cacheOnDisk value applies.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defaulet_image)
				.showImageOnFail(R.drawable.defaulet_image)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 网络或本地（file://）图片
	 */
	public void setImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, getBuilder().build());
	}

	/**
	 * 圆角图片
	 * 
	 * @param radius 圆角半径 px
	 */
	public void setImageRound(String url, ImageView imageView, int radius) {
		// RoundedBitmapDisplayer rounds the bitmap's corners to radius pixels; the other options
		// are those from getBuilder.
		DisplayImageOptions options = getBuilder().displayer(new RoundedBitmapDisplayer(radius)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Returns a new Builder on each call, so a caller can add a displayer without touching options
	 * used elsewhere.
	 */
	private DisplayImageOptions.Builder getBuilder() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaulet_image)
				.showImageForEmptyUri(R.drawable.defaulet_image)
				.showImageOnFail(R.drawable.defaulet_image)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk);
	}
}
