/*
 * Startup screen that shows a background, asks for an ad banner and then routes after a delay. If
 * a stored "isdelete" flag is set, the app's folder on external storage is removed first. After
 * 2000 ms a returning user goes to MainActivity, or to ADActivity when a banner image URL has
 * arrived. A first launch goes to WelcomeActivity.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.FileUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils._SaveData;
import com.evdevex.richwillful.utils.gsonUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LauncherActivity extends BaseActivity {
	
	private String imageUrl;
	private String bannerUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		findViewById(R.id.launchImage).setBackgroundResource(R.mipmap.guide_bg);
		
		getBann();
		
		// A stored "isdelete" flag makes startup delete the app's folder on external storage, then
		// resets the flag so this runs once per setting.
		boolean isdelete = getSharedPreferences().getBoolean("isdelete", false);
		if(isdelete){
			File file = new File(FileUtil.getSdPath() + "/" + getPackageName());
			FileUtil.delete(file);
			getSharedPreferences().edit().putBoolean("isdelete",false).commit();
		}

		
		// imageUrl and bannerUrl only hold values here if the banner response arrived within the
		// 2000 ms delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				//读取恢复之前保存的东西
				String isFirst = _SaveData.get("IsFirst");
				
				Intent intent = new Intent();
				intent.putExtra("imageUrl"	, imageUrl);
				intent.putExtra("baanUrl"	, bannerUrl);
				// Only the stored value "1" counts as a returning user; blank or any other value
				// leads to WelcomeActivity.
				if(!StringUtil.isBlank(isFirst) && isFirst.equals("1")){//曾经启动过引导页
					//跳转到主页
					if (StringUtil.isBlank(imageUrl)) {
						intent.setClass(LauncherActivity.this,MainActivity.class);
					}else {
						//启动广告页
						intent.setClass(LauncherActivity.this,ADActivity.class);
					}							
				}else{//第一次进入应用
					//跳转到欢迎页
					intent.setClass(LauncherActivity.this,WelcomeActivity.class);
				}
				
				startActivity(intent);
				finish();
				
			}
		}, 2000);
		
		
		
		
	}

	private void getBann() {

		HttpSender sender = new HttpSender(uurl.bann1, "广告1", new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				
				List<Map<String, Object>> maps = (List<Map<String, Object>>) gsonUtil.getInstance().json2List(gsonUtil.getInstance().getvalue(data, "list"), new TypeToken<List<Map<String, Object>>>() {}.getType());
				
				if (maps == null || maps.size() == 0) {
					return;
				}
				
				// The last entry of the returned list supplies the ad image and its link; an empty
				// or missing list leaves both fields null.
				Map<String, Object> map = maps.get(maps.size() - 1);
				imageUrl = map.get("pic").toString();
				bannerUrl = map.get("url").toString();
			}
		});
		
		sender.send(uurl.get);
		
	}

}
