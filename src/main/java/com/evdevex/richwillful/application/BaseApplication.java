/*
 * Application startup that configures image loading and the push and sharing SDKs once per
 * process, before any activity runs. Display defaults use one placeholder drawable for loading,
 * failure and empty URIs, and cache images in memory and on disk. The global ImageLoader is then
 * initialised with a disk cache limited to 61,644,800 bytes and 100 files. ImageLoaderUtil is set
 * up with disk caching, JPush starts in debug mode, ShareSDK is initialised, and _SaveData
 * receives the context.
 */
package com.evdevex.richwillful.application;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils._SaveData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @类名:BaseApplication
 * @描述: application加载
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The start and end log timestamps bracket the whole setup, so their difference shows its
        // cost.
        Log.i("Application", "======start========" + System.currentTimeMillis());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaulet_image) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnFail(R.drawable.defaulet_image)
                .showImageOnLoading(R.drawable.defaulet_image)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .discCacheSize(61644800).discCacheFileCount(100).build();
        ImageLoaderUtil.getInstance().initImageLoader(this);
        ImageLoaderUtil.getInstance().setCacheOnDisk(true);
        ImageLoader.getInstance().init(config);
        //jpush
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // 分享
        ShareSDK.initSDK(this);

        _SaveData.getIntance(this);
        Log.i("Application", "======end========" + System.currentTimeMillis());
    }

}
