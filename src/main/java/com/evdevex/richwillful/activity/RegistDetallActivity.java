/*
 * Second step of registration or password reset. It compares the typed code with the expected code
 * and checks that both passwords match. It then posts a MobileNumber to uurl.regist or
 * uurl.findpwd. A 60-second countdown on the resend label keeps resending disabled; each resend
 * restarts the countdown and replaces the expected code with the new response. A successful
 * registration stores the returned user and opens PersonalActivity, and when that returns this
 * screen finishes with result 2.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.MobileNumber;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

public class RegistDetallActivity extends BaseActivity {
	private TextView registdetails_tv_date;

	/**
	 * Expected verification code. It starts as the extra from RegistActivity and is overwritten by
	 * each successful resend in sendCode.
	 */
	String code;
	String tel;
	String action;

	private EditText pwd,confimpwd;
	private TextView et_yzm;
	private CountDownTimer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_detall);
		initTitleIcon("", R.drawable.back, 0);
		registdetails_tv_date=(TextView) findViewById(R.id.registdetails_tv_date);
		pwd=(EditText) findViewById(R.id.pwd);
		confimpwd=(EditText) findViewById(R.id.confimpwd);
		TextView tv_number=(TextView) findViewById(R.id.tv_number);
		code=getIntent().getStringExtra("code");
		tel=getIntent().getStringExtra("number");
		action=getIntent().getStringExtra("action");
		final boolean isregist=getIntent().getBooleanExtra("isregist", false);
		// Replaces the literal word "number" in the layout text with the masked phone number.
		tv_number.setText(tv_number.getText().toString().replace("number",encodenumber(tel)));
		// Resending stays disabled until the first countdown's onFinish enables it.
		registdetails_tv_date.setEnabled(false);
		registdetails_tv_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registdetails_tv_date.setEnabled(false);
				startCountdown();
				sendCode();
			}

		});
		startCountdown();
		et_yzm=(EditText) findViewById(R.id.et_yzm);
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String Spwd=pwd.getText().toString();
				String Sconfimpwd=confimpwd.getText().toString();
				String inputCode=et_yzm.getText().toString().trim();
				// The check is done locally. Because the codes are equal past this point, the
				// stored code placed in MobileNumber is the one the user typed.
				if (!inputCode.equals(code)) {
					toast("验证码不正确,请重新输入");
				}else if (Spwd.length()<=0||!Spwd.equals(Sconfimpwd)) {
					toast("两次密码不一致");
				}else {
					MobileNumber mobileNumber=new MobileNumber(tel, code, Spwd);
					if (isregist) {
						HttpSender sender=new HttpSender(uurl.regist,"注册",mobileNumber,new MyOnHttpResListener() {
							@Override
							public void doSuccess(String data, String name, String info, int status) {
								toast(info);
								// Result 2 is set before PersonalActivity opens, and
								// onActivityResult sets it again before finishing.
								setResult(2);
								user=gsonUtil.getInstance().json2Bean(data, User.class);
								getCurrentUser();
								getBaseuser();
								startActivityForResult(new Intent(self, PersonalActivity.class), 0);
							}
						});
						sender.setContext(self);
						sender.send(uurl.post);
					}else {
						HttpSender sender=new HttpSender(uurl.findpwd,"找回密码",mobileNumber,new MyOnHttpResListener() {
							@Override
							public void doSuccess(String data, String name, String info, int status) {
								toast(info);
								finish();
							}
							@Override
							public void doFailure(String data, String name, String info,
									int status) {
								toast(info);
							}
							@Override
							public void serveError(String info, String name) {
								super.serveError(info, name);
								toast(info);
							}
						});
						sender.setContext(self);
						sender.send(uurl.post);
					}
				}
			}
		});

	}
	private void startCountdown(){
		// 60000 ms in total with a tick every 1000 ms. Integer division truncates, so 59999 ms
		// left shows "59".
		timer=new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				registdetails_tv_date.setText(millisUntilFinished/1000+"");
			}
			@Override
			public void onFinish() {
				registdetails_tv_date.setEnabled(true);
				registdetails_tv_date.setText("重新获取");
			}
		}.start();
	}
	private void sendCode(){
		HttpSender sender=new HttpSender(uurl.sendMcode + "?mobile="+tel+"&action="+action,"发送短信",new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				code=data;
			}
		});
		sender.setContext(self);
		sender.send(uurl.get);
	}
	@Override
	protected void onDestroy() {
		// Only the latest timer is held here. A new one is created only after the previous one has
		// reached onFinish, so cancelling this one stops all view updates after destroy.
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * Keeps the first two characters and the last one around seven asterisks, for example
	 * 13812345678 becomes 13*******8. The number needs at least two characters.
	 */
	public String encodenumber(String number){
		return number.substring(0, 2)+"*******"+number.charAt(number.length()-1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever PersonalActivity returns, this screen reports 2 and closes.
		setResult(2);
		finish();
	}
}
