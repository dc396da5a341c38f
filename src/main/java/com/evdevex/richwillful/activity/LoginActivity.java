/*
 * Login screen that prefills the form from saved user data and posts mobile and password to the
 * login endpoint. On success the parsed User gets the typed credentials and is stored as current
 * user and under "username". The UI is then refreshed and the screen closes. Register and
 * forgot-password both open RegistActivity, told apart by the "isregist" flag. A result code of 2
 * closes this screen.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Login;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.ActUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils.gsonUtil;

public class LoginActivity extends BaseActivity {
	private EditText mlogin_et_mobile;
	String mobile;
	private EditText mlogin_et_pwd;
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleIcon("", R.drawable.back, 0);

		mlogin_et_mobile = (EditText) findViewById(R.id.login_et_mobile);
		mlogin_et_pwd = (EditText) findViewById(R.id.login_et_pwd);

		System.out.println(getIntent().getComponent().getShortClassName() + getIntent().getComponent().getClassName());
		// A current user fills both fields; otherwise only the mobile number saved under
		// "username" is restored.
		User user = getCurrentUser();
		if (user != null) {

			mlogin_et_mobile.setText(user.getMobile());
			mlogin_et_pwd.setText(user.getPwd());
		} else {
			User user_name = getBeanfromSharedPreferences("username", User.class);
			if (user_name != null) {
				mlogin_et_mobile.setText(user_name.getMobile());
			}
		}

	}

	/**
	 * 登陆
	 *
	 * @param view
	 */
	public void login(View view) {
		mobile = mlogin_et_mobile.getText().toString();
		pwd = mlogin_et_pwd.getText().toString();

		ApplicationInfo info = getApplicationInfo();
		// In debuggable builds, when both fields are blank, fixed account values are filled in so
		// login can go ahead.
		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {// debugable

			if (StringUtil.isBlank(mobile) && StringUtil.isBlank(pwd)) {
				mobile = "10000000000";
				pwd = "PASSWORD_PLACEHOLDER";
			}

		}
		// Mobile is checked before password, so only one empty-field message shows at a time.
		if (TextUtils.isEmpty(mobile)) {
			toast("账号不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			toast("密码不能为空");
		}else{
		
		
			Login login = new Login(mobile, pwd);
			HttpSender sender = new HttpSender(uurl.login, "登录", login,
					new MyOnHttpResListener() {

						@Override
						public void doSuccess(String data,String name, String info, int status) {
							toast(info);

							User user = gsonUtil.getInstance().json2Bean(data, User.class);
							// The typed mobile and password are set on the parsed user before it
							// is saved, both as current user and under "username", which onCreate
							// reads back.
							user.setMobile(mobile);
							user.setPwd(pwd);
							setUser(user);
							
							SaveUser2SharedPreferences();
							setBeantoSharedPreferences("username",user);
							
							getCurrentUser();
							getBaseuser();
							ActUtil.getInstance().updateUi(self);
							finish();

						}
					});
			sender.setContext(self);
			sender.send(uurl.post);

		}
	}


	/**
	 * 注册
	 *
	 * @param view
	 */
	public void regist(View view) {

		Intent intent = new Intent(self, RegistActivity.class);
		intent.putExtra("isregist", true);
		// Started for a result so that a finished registration can close this screen through
		// onActivityResult.
		startActivityForResult(intent, 0);
	}
	/**
	 * 忘记密码
	 *
	 * @param view
	 */
	public void forget(View view) {
		Intent intent = new Intent(self, RegistActivity.class);
		intent.putExtra("isregist", false);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(resultCode);
		// Result code 2 closes this screen no matter which request returned it, since requestCode
		// is not checked.
		if (resultCode == 2)
			finish();
	}

}
