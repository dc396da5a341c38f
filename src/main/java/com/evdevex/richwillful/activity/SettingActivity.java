/*
 * Settings menu. Rows open other screens, and two switches store push preferences for each user in
 * shared preferences. The clean-cache row sets an "isdelete" flag. Logout calls the server, then
 * clears the stored and in-memory user before ActUtil navigates away.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.ActUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.view.SwitchButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitleIcon("设置", R.drawable.back, 0);
		findViewById(R.id.setting_ll_aboutme).setOnClickListener(this);
		findViewById(R.id.setting_ll_guidance).setOnClickListener(this);
		findViewById(R.id.setting_ll_offer).setOnClickListener(this);
		findViewById(R.id.setting_ll_updatepassword).setOnClickListener(this);
		findViewById(R.id.setting_ll_xieyi).setOnClickListener(this);
		findViewById(R.id.setting_ll_cleanchech).setOnClickListener(this);
		SwitchButton setting_sb_puch=(SwitchButton) findViewById(R.id.setting_sb_puch);
		SwitchButton setting_sb_puch10=(SwitchButton) findViewById(R.id.setting_sb_puch10);
		// Keys end with the uid, so each account keeps its own switch state. When nothing has been
		// saved the default is true.
		setting_sb_puch.setChecked(getSharedPreferences().getBoolean("ispush"+getBaseuser().getUid(),true));
		setting_sb_puch10.setChecked(getSharedPreferences().getBoolean("ispush10"+getBaseuser().getUid(),true));
		setting_sb_puch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes the preference synchronously on every toggle.
				getSharedPreferences().edit().putBoolean("ispush"+getBaseuser().getUid(), isChecked).commit();
			}
		});
		setting_sb_puch10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences().edit().putBoolean("ispush10"+getBaseuser().getUid(), isChecked).commit();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the six rows registered in onCreate reach this switch; the two switch buttons use
		// their own listeners.
		switch (v.getId()) {
		case R.id.setting_ll_aboutme:
			intentAct(AboutMeActivity.class);
			break;
		case R.id.setting_ll_guidance:
			intentAct(GuidanceActivity.class);
			break;
		case R.id.setting_ll_offer:
			intentAct(OfferActivity.class);
			break;
		case R.id.setting_ll_xieyi:
			intentAct(GuideDetailsActivity.class);
			break;
		case R.id.setting_ll_cleanchech:
			toast("已清空缓存");
			// Only a preference flag is written here, and the toast appears immediately.
			getSharedPreferences().edit().putBoolean("isdelete", true).commit();
			break;
		case R.id.setting_ll_updatepassword:
			intentAct(UpdatePasswordActivity.class);
			break;
		default:
			break;
		}
	}
	public void logout(View view){
		HttpSender sender = new HttpSender(uurl.logout, "退出登录", getBaseuser(), new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				toast(info);
				// The saved "user" bean and both in-memory user fields are cleared before
				// navigating away.
				cleanBeantoSharedPreferences("user");
				user = null;
				baseuser = null;
				ActUtil.getInstance().exitBytokentoMain();
			}
		});
		sender.setContext(self);
		sender.send(uurl.get);
	}
}
