/*
 * Asks for a mobile number and requests an SMS code from uurl.sendMcode, with action "reg" or
 * "findpwd" depending on the "isregist" extra. Non-blank response data is taken as the code and
 * passed with the number to RegistDetallActivity. Blank data only shows the server's info text.
 * Whatever result the next screen returns, this screen passes the result code on and closes.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.StringUtil;

public class RegistActivity extends BaseActivity {
	private EditText regist_et_number;
	private String action;
	private boolean isregist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initTitleIcon("", R.drawable.back, 0);
		regist_et_number=(EditText) findViewById(R.id.regist_et_number);
		isregist=getIntent().getBooleanExtra("isregist", false);
		if (isregist) {
			action="reg";
		}else {
			action="findpwd";
		}
		findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentAct(GuideDetailsActivity.class);
			}
		});
	}
	public void regist(View v){
		final String number=regist_et_number.getText().toString();
		if(StringUtil.ismobile(number)){
			// The number and action are appended directly to the query string of a GET request.
			HttpSender sender=new HttpSender(uurl.sendMcode + "?mobile="+number+"&action="+action,"发送短信",new MyOnHttpResListener() {
				@Override
				public void doSuccess(String data, String name, String info, int status) {
					if (StringUtil.isBlank(data)) {
						toast(info);
					}else {
						Intent it=new Intent(self, RegistDetallActivity.class);
						it.putExtra("number", number);
						it.putExtra("code", data);
						it.putExtra("isregist", isregist);
						it.putExtra("action", action);
						// Request code 1 is not checked on return; onActivityResult treats every
						// return the same way.
						startActivityForResult(it, 1);
					}
				}
			});
			sender.setContext(self);
			sender.send(uurl.get);
		}else {
			toast("请输入正确的手机号码");
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel, is forwarded unchanged, so the caller sees the
		// outcome of the later screens.
		setResult(resultCode);
		finish();
	}
}
