/*
 * Lets the signed-in user change their password. Three fields hold the old password, the new one
 * and a repeat, and updatepassword checks them locally before posting them to the server. On
 * success the server message is shown and ActUtil's exitBytokentoLogin is called.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Edtpwd;
import com.evdevex.richwillful.utils.ActUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;

public class UpdatePasswordActivity extends BaseActivity {
 private EditText mupdatepassword_et_newpwd;
 private EditText mupdatepassword_et_oldpwd;
 /**
  * Second entry of the new password; updatepassword requires it to equal the new password field
  * exactly.
  */
 private EditText mupdatepassword_et_pwd;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_update_password);
  initTitleIcon("密码修改", R.drawable.back, 0);
 
  mupdatepassword_et_newpwd =
    (EditText) findViewById(R.id.updatepassword_et_newpwd);
  mupdatepassword_et_oldpwd =
    (EditText) findViewById(R.id.updatepassword_et_oldpwd);
  mupdatepassword_et_pwd =
    (EditText) findViewById(R.id.updatepassword_et_pwd);

 }

 /**
  * 提交密码
  */
 public void updatepassword(View view) {
  String oldpwd = mupdatepassword_et_oldpwd.getText().toString();
  String newpwd = mupdatepassword_et_newpwd.getText().toString();
  String pwd = mupdatepassword_et_pwd.getText().toString();
  // Checks run in order: empty fields, then old password, then match. The first failure shows its
  // own toast and nothing is sent.
  if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd)
    || TextUtils.isEmpty(pwd)) {
   toast("密码不能为空");
  } else {
   // The old password is checked against the stored value from getCurrentUser, so a wrong one
   // never reaches the server.
   if (oldpwd.equals(getCurrentUser().getPwd())) {
    if (newpwd.equals(pwd)) {
     // The body carries the base user's uid and token with both passwords; the listener only
     // handles success, and on success it shows the server message and exits to login.
     HttpSender httpSender = new HttpSender(uurl.edtpwd, "修改密码",
       new Edtpwd(getBaseuser().getUid(), getBaseuser()
         .getToken(), oldpwd, newpwd),
       new MyOnHttpResListener() {
        @Override
        public void doSuccess(String data, String name,
          String msg, int status) {
         toast(msg);
         ActUtil.getInstance().exitBytokentoLogin();

        }
       });

     httpSender.setContext(this);
     httpSender.send(uurl.post);
    } else {
     toast("两次密码不一致");
    }
   } else {
    toast("密码不正确");
   }
  }

 }
}
