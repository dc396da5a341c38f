/*
 * Collects contact details for one of two server requests, chosen by the "flag" extra. When flag
 * is 1 it posts an RP exchange for a goods id to uurl.charge; any other value posts a prize-claim
 * address for an order id to uurl.addaddress. The fields are prefilled from a string saved locally
 * under the user id and flag. commit writes that string again before sending. On success the
 * screen finishes with result code 100, adding the returned point value when flag is 1.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils._SaveData;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.HashMap;

public class RPActivity extends BaseActivity {
	private EditText rp_et_name,rp_et_email,rp_et_mobile,rp_et_qq,et_alipay;
	/**
	 * 1 selects exchange mode; a missing extra gives 0, which selects claim mode.
	 */
	private int flag=0;
	private String gid,order_id,url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rp);
		init();
		flag=getIntent().getIntExtra("flag", 0);
		if (flag==1) {
			initTitleIcon("RP点及兑换", 1, 0);
			url=uurl.charge;
			gid=getIntent().getStringExtra("gid");
		}else {
			initTitleIcon("领奖", 1, 0);
			url=uurl.addaddress;
			order_id=getIntent().getStringExtra("order_id");
			rp_et_email.setVisibility(View.GONE);
			et_alipay.setVisibility(View.GONE);
			// In claim mode the QQ field is reused for the address, and commit sends its text
			// under "address".
			rp_et_qq.setHint("输入地址");
			rp_et_qq.setInputType(InputType.TYPE_CLASS_TEXT);
			findViewById(R.id.view_email_qq).setVisibility(View.GONE);
			findViewById(R.id.view_email_line).setVisibility(View.GONE);
		}
		// The key ends with the flag, so exchange details and claim details are saved separately
		// for each user.
		String rpInfo=_SaveData.get("rpUserInfo"+getCurrentUser().getUid()+flag);
		if (!StringUtil.isBlank(rpInfo)&&rpInfo.contains("=")) {
			String inf[]=rpInfo.split("=");
			// The read order matches the save order name=mobile=qq=email=alipay, so qq is index 2
			// and email is index 3. Any '=' typed into a field adds extra parts, so the length is
			// not 5 and no fields are prefilled.
			if (inf!=null&&inf.length==5) {
				rp_et_name.setText(inf[0].trim());
				rp_et_mobile.setText(inf[1].trim());
				rp_et_email.setText(inf[3].trim());
				rp_et_qq.setText(inf[2].trim());
				et_alipay.setText(inf[4].trim());
			}
		}else {
			// With no usable saved record, only the mobile field is prefilled, from the current
			// user.
			rp_et_mobile.setText(getCurrentUser().getMobile()); 
		}
	}
	private void init() {
		rp_et_name=(EditText) findViewById(R.id.rp_et_name);
		rp_et_email=(EditText) findViewById(R.id.rp_et_email);
		rp_et_mobile=(EditText) findViewById(R.id.rp_et_mobile);
		rp_et_qq=(EditText) findViewById(R.id.rp_et_qq);
		et_alipay=(EditText) findViewById(R.id.rp_et_alipay);
	}
	public void commit(View v){
		final String username=rp_et_name.getText().toString();
		final String qq=rp_et_qq.getText().toString();
		final String email=rp_et_email.getText().toString();
		final String mobile=rp_et_mobile.getText().toString();
		final String alipay=et_alipay.getText().toString();
		// Validation and the local save run first. A failed check shows a toast and sends nothing.
		if (!saveRPinfo(username, mobile, qq, email, alipay)) {
			return;
		}
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("uid", getCurrentUser().getUid());
		map.put("token", getCurrentUser().getToken());
		map.put("username", username);
		map.put("mobile", mobile);
		if (flag==1) {
			map.put("gid", gid);
			map.put("qq", qq);
			map.put("email", email);
			map.put("alipay", alipay);
		}else {
			map.put("order_id", order_id);
			map.put("address", qq);
		}
		HttpSender sender=new HttpSender(url, "个人中心-rp点及兑换-兑换填写信息页", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				toast(info);
				// The launching intent is reused as the result data.
				Intent it=getIntent();
				if (flag==1) {
					it.putExtra("rp", gsonUtil.getInstance().getvalue(data, "point"));
				}
				// RpAndExchangeAcitivity looks for 100 before reading the "rp" extra.
				setResult(100,it );
				finish();
			}
		});
		sender.setContext(self);
		sender.send(uurl.post);
	}
	private boolean saveRPinfo(final String username,final String mobile,final String qq,final String email,final String alipay){
		boolean result=false;
		// Name and address are required only in claim mode. In both modes the mobile must pass
		// StringUtil.ismobile and be at least 11 characters long.
		if (StringUtil.isBlank(username)&&flag!=1) {
			toast("请输入姓名");
		}else if(!StringUtil.ismobile(mobile)||mobile.length()<11){
			toast("请输入正确电话号码");
		}else if (StringUtil.isBlank(qq)&&flag!=1) {
			toast("地址不能为空");
		}else {
			String q_email,q_alipay;
			if (StringUtil.isBlank(email)) {
				// A blank email or alipay is stored as a single space. String.split drops trailing
				// empty strings, so "a=b=c==" would give three parts and fail the length-5 check
				// in onCreate. The trim on read turns the space back into empty text.
				q_email=" ";
			}else {
				q_email=email;
			}
			if (StringUtil.isBlank(alipay)) {
				q_alipay=" ";
			}else {
				q_alipay=alipay;
			}
			// five '='-separated fields, read back in onCreate
			_SaveData.save("rpUserInfo"+getCurrentUser().getUid()+flag,username+"="+mobile+"="+qq+"="+q_email+"="+q_alipay);
			result=true;
		}
		return result;
	}
}
